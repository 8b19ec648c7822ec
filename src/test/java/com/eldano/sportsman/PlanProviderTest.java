package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.eldano.sportsman.data.PlanColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanProviderTest {

    @Test
    public void insertIsAnUpsertOnIdThenUpdateByItemUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", "L001");
        values.put("name", "first");
        values.put("type", 1);
        Uri first = resolver.insert(PlanColumns.contentUri, values);
        values.put("name", "second");
        assertEquals(first, resolver.insert(PlanColumns.contentUri, values));

        ContentValues status = new ContentValues();
        status.put("status", 2);
        assertEquals(1, resolver.update(first, status, null, null));

        Cursor c = resolver.query(PlanColumns.contentUri, new String[] { "name", "status" }, "id=?",
                new String[] { "L001" }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("second", c.getString(0));
        assertEquals(2, c.getInt(1));
        c.close();
    }
}
