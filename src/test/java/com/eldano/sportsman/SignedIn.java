package com.eldano.sportsman;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.download.StorageUtils;
import com.eldano.sportsman.util.DateUtils2;
import com.eldano.sportsman.util.StoragePaths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubserver.StubServer;

/** Base of the tests that run as a new guest, signed in through the splash, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedIn {
    protected MyApplication app;

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Before
    public void signIn() {
        Screens.signIn();
        app = MyApplication.getInstance();
    }

    /** The device has its SD card with room; the app's paths outlive a test's storage, so they start empty. */
    protected static void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StorageUtils.delete(new File(StoragePaths.MEDIA_DIR).getParentFile());
    }

    /** A finished workout's record, not sent yet, as the workout screens store it. */
    protected void unsentRecord(String id, int calorie, int duration, long time) {
        ContentValues record = new ContentValues();
        record.put("id", id);
        record.put("type", 2);
        record.put("calorie", calorie);
        record.put("duration", duration);
        record.put("datetime", time);
        record.put("date", DateUtils2.format(time, "yyyy-MM-dd"));
        record.put("status", 0);
        app.getContentResolver().insert(RecordsColumns.CONTENT_URI, record);
    }

    /** The plan row's download status, or -1 when the plan lacks the item. */
    protected int planStatus(String id) {
        Cursor c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "status" }, "id=?",
                new String[] { id }, null);
        int status = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return status;
    }
}
