package com.eldano.sportsman;

import android.os.Environment;

import com.eldano.sportsman.download.StorageUtils;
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
}
