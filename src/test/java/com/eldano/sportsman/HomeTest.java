/*
 * Tests of the home tab, building on SignedIn and its app field. Each test opens MainTabActivity
 * through openHome, then checks the result three ways: the plan table, read back by planIds in the
 * list's own sort order; the list rows; and the intents that Screens.nextStarted hands back. The
 * tests cover the plan sync and its ETag, the hint row that appears after a first workout, row
 * taps, removal by long press, the record and total sync, and an expired session.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.activity.ActionInfoActivity;
import com.eldano.sportsman.ui.activity.CourseInfoActivity;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.ui.dialog.ReLoginDialogFragment;
import com.eldano.sportsman.ui.home.HomeListFragment;
import com.eldano.sportsman.util.DateUtils2;
import com.igexin.sdk.PushManager;

import org.junit.Test;

public class HomeTest extends SignedIn {

    private ListView openHome() {
        // Every call makes a new activity, so calling openHome a second time repeats the whole
        // start, including its syncs.
        FragmentActivity main = Screens.launch(MainTabActivity.class);
        Screens.settle();
        // The home list must be the fragment shown first in the container; if another tab is shown
        // first, every test here fails at this point.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeListFragment);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // A ListView creates its row views only during layout, so getChildAt would return null
        // without this pass. The 4000-pixel height lets every row of the short plan exist at once.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
        return list;
    }

    private String[] planIds() {
        // Rows sort by type, then sindex, then newest _id first. So within one type and index, the
        // row inserted last comes first, which is the order the list shows.
        Cursor c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "id" }, null, null,
                "type ASC,sindex ASC,_id DESC");
        // The array is sized from the cursor count and filled by cursor position, so index 0 is
        // the first sorted row. An empty table gives an empty array.
        String[] ids = new String[c.getCount()];
        while (c.moveToNext()) ids[c.getPosition()] = c.getString(0);
        c.close();
        return ids;
    }

    @Test
    public void loggedInStartSyncsThePlanAndShowsTheHomeList() {
        // Emptying the table first means any plan rows found afterwards can only have come from
        // the sync that opening home starts.
        app.getContentResolver().delete(PlanColumns.contentUri, null, null);
        ListView list = openHome();

        // Turning push on is part of the logged-in start.
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        // the plan came back from the server: long courses first, the later one on top
        assertEquals("[L002, L001, G001, G002]", java.util.Arrays.toString(planIds()));
        // The ETag of the plan answer is kept under "etagplan". Reopening home below sends it
        // back, and this test expects that to get a 304.
        assertFalse(app.getUserPref("etagplan").isEmpty());
        // Four plan items give five rows. The items sit at positions 1 to 4: the row tap test
        // finds L002 at position 1 and G001 at position 3.
        assertEquals(5, list.getCount());
        assertEquals(app.getString(R.string.home_long), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText());
        // A section header shows on the first row of each type: position 1 opens the long courses,
        // position 2 is the second long course, and position 3 opens the groups.
        assertTrue(list.getChildAt(1).findViewById(R.id.section).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.section).isShown());
        assertTrue(list.getChildAt(3).findViewById(R.id.section).isShown());
        // the user fetch stored the user that settings shows
        assertNotNull(app.getUserInfo().name);
        // The hint stays hidden until the "HomeListFragment" app pref says a workout has been
        // finished.
        assertFalse(list.findViewById(R.id.prompt1).isShown());
        openHome(); // the same ETag now gets 304, which keeps the rows
        assertEquals(4, planIds().length);
    }

    @Test
    public void theHintShowsAfterAFirstWorkoutUntilItIsTapped() {
        app.getAppPrefs().edit().putInt("HomeListFragment", 1).commit(); // as a finished workout leaves it
        ListView list = openHome();
        // The hint is a view inside the list, so it is found through the list rather than through
        // the activity.
        android.view.View prompt = list.findViewById(R.id.prompt1);
        assertTrue(prompt.isShown());
        // A tap hides the hint and starts ContainerActivity, naming RecordHistoryFragment in the
        // "fragmentname" extra.
        prompt.performClick();
        assertFalse(prompt.isShown());
        assertEquals("com.eldano.sportsman.ui.home.RecordHistoryFragment", Screens.nextStarted().getStringExtra("fragmentname"));
        // The hint is still hidden after a fresh launch, so the tap is remembered beyond the
        // activity that received it.
        assertFalse(openHome().findViewById(R.id.prompt1).isShown());
    }

    @Test
    public void tappingARowOpensCourseOrActionInfo() {
        ListView list = openHome();
        // Position 1 is L002, a long course, and opens CourseInfoActivity with its id and cover
        // path.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent course = Screens.nextStarted();
        assertEquals(CourseInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("L002", course.getStringExtra("id"));
        assertEquals("covers/l002.png", course.getStringExtra("cover"));
        // Position 3 is G001, the first group, and opens ActionInfoActivity instead, so the screen
        // that opens depends on the row's type.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent group = Screens.nextStarted();
        assertEquals(ActionInfoActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("G001", group.getStringExtra("id"));
    }

    @Test
    public void longPressRemovesTheItemOnTheServerAndFromTheList() {
        ListView list = openHome();
        // Position 2 is L001, the older long course. The listener is called directly, and the
        // removal only happens once OK is pressed in the dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
        Screens.inDialog((Activity) list.getContext(), R.id.ok).performClick();
        Screens.settle();
        assertEquals("[L002, G001, G002]", java.util.Arrays.toString(planIds()));

        // a fresh plan sync gets the same three back from the server
        app.getContentResolver().delete(PlanColumns.contentUri, null, null);
        // Clearing both the rows and the ETag forces a full answer instead of a 304. That shows
        // the server itself has dropped L001, not only the local table.
        app.putUserPref("etagplan", "");
        openHome();
        assertEquals("[L002, G001, G002]", java.util.Arrays.toString(planIds()));
    }

    @Test
    public void recordAndTotalSyncFillTodaysFiguresAndTheTotal() {
        ListView list = openHome();
        // One record for G001 is stored unsent. The assertions below read it back as calorie 30
        // and duration 125.
        unsentRecord("G001", 30, 125, System.currentTimeMillis());
        CommitService.requestRecord(app);
        Screens.settle();

        // The record sync writes today's figures into G001's plan row for today's date.
        Cursor c = app.getContentResolver().query(PlanColumns.contentUri, new String[] { "calorie", "duration" },
                "id=? AND date=?", new String[] { "G001", DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd") }, null);
        assertTrue(c.moveToFirst());
        assertEquals(30, c.getInt(0));
        assertEquals(125, c.getInt(1));
        c.close();
        // The total sync stores the all-time calories under "total" in the user prefs.
        assertEquals(30, app.getUserPrefs().getInt("total", 0));
        FragmentActivity main = (FragmentActivity) list.getContext();
        // The home figures show 3 in mymin for that record, and 30 in both today's calories and
        // the total.
        assertEquals("3", ((TextView) main.findViewById(R.id.mymin)).getText().toString());
        assertEquals("30", ((TextView) main.findViewById(R.id.mycal)).getText().toString());
        assertEquals("30", ((TextView) main.findViewById(R.id.totalcal)).getText().toString());
    }

    @Test
    public void anExpiredSessionOpensTheReLoginDialog() {
        // With the session expired, opening home must start exactly one screen: the re-login
        // fragment inside a container.
        Screens.expireSession();
        openHome();
        Intent relogin = Screens.nextStarted();
        assertNotNull(relogin);
        assertEquals(ReLoginDialogFragment.class.getName(), relogin.getStringExtra("fragmentname"));
        // Nothing else is started, so the failure does not open the dialog a second time.
        assertNull(Screens.nextStarted());
    }
}
