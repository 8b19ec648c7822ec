/*
 * Exercises the app's content provider through the resolver Robolectric gives, on the seven table
 * Uris in TABLES. Inserting a row whose id already exists updates that row and returns the same
 * item Uri. An item Uri limits an update or delete to its own row while still applying the
 * caller's selection. applyBatch sends one change notification, on the table Uri, for a whole
 * batch.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.eldano.sportsman.data.ActgroupColumns;
import com.eldano.sportsman.data.CategoryColumns;
import com.eldano.sportsman.data.CoursesColumns;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordLogColumns;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.data.SectionsColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * No SignedIn base here: these tests need only the application and its provider, not a session.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * These are the table Uris, used both as keys and for comparison in row.
     */
    private static final Uri[] TABLES = { PlanColumns.contentUri, RecordsColumns.CONTENT_URI, SectionsColumns.CONTENT_URI,
            ActgroupColumns.contentUri, CoursesColumns.contentUri, CategoryColumns.contentUri, RecordLogColumns.CONTENT_URI };

    /**
     * The comparison uses ==, which holds only because callers pass the very Uri constant from
     * TABLES. Sections rows also get a gid; the other tables take a row with only an id.
     */
    private static ContentValues row(Uri table, String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        if (table == SectionsColumns.CONTENT_URI) values.put("gid", "g");
        return values;
    }

    @Test
    public void insertIsAnUpsertOnIdThenUpdateByItemUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", "L001");
        values.put("name", "first");
        values.put("type", 1);
        // L001 is inserted twice with the same id. The second insert returns the first row's Uri,
        // and the query below finds one row whose name is "second".
        Uri first = resolver.insert(PlanColumns.contentUri, values);
        values.put("name", "second");
        assertEquals(first, resolver.insert(PlanColumns.contentUri, values));

        ContentValues status = new ContentValues();
        status.put("status", 2);
        // An update through the item Uri changes exactly that one row.
        assertEquals(1, resolver.update(first, status, null, null));

        Cursor c = resolver.query(PlanColumns.contentUri, new String[] { "name", "status" }, "id=?",
                new String[] { "L001" }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("second", c.getString(0));
        assertEquals(2, c.getInt(1));
        c.close();
    }

    @Test
    public void anItemUriKeepsToItsRowAndTheCallersWhere() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (Uri table : TABLES) {
            Uri a = resolver.insert(table, row(table, "a"));
            resolver.insert(table, row(table, "b"));
            // Item Uri a with a selection for b changes 0 rows, and the same Uri with a selection
            // for a changes 1. So the row from the Uri and the caller's selection must both match.
            assertEquals(table.toString(), 0, resolver.update(a, row(table, "a"), "id=?", new String[] { "b" }));
            assertEquals(table.toString(), 1, resolver.update(a, row(table, "a"), "id=?", new String[] { "a" }));
            // A delete through a's Uri with a selection matching only b removes nothing, so both
            // rows are still there.
            assertEquals(table.toString(), 0, resolver.delete(a, "id=? OR id=?", new String[] { "b", "b" }));
            Cursor c = resolver.query(table, null, null, null, null);
            assertEquals(table.toString(), 2, c.getCount());
            c.close();
        }
    }

    @Test
    public void aBatchOfInsertsAndUpdatesTellsTheTablesObservers() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (Uri table : TABLES) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(table).withValues(row(table, "a")).build());
            ops.add(ContentProviderOperation.newUpdate(table).withValues(row(table, "a")).build());
            // Notifications recorded so far, so that only those caused by this batch are counted.
            int told = shadowOf(resolver).getNotifiedUris().size();
            // One insert and one update give two results.
            assertEquals(table.toString(), 2, resolver.applyBatch(table.getAuthority(), ops).length);
            List<ShadowContentResolver.NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
            // Exactly one notification is added for the whole batch, and it names the table Uri
            // rather than an item Uri.
            assertEquals(table.toString(), told + 1, notified.size());
            assertEquals(table, notified.get(told).uri);
        }
    }
}
