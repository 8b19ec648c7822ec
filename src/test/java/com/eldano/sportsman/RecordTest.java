/*
 * Tests the record history and the check-in screens. openHistory builds ContainerActivity around
 * RecordHistoryFragment and must run before page or allCalories, which reach through the stored
 * controller. Week pages are found by the tag format FragmentPagerAdapter gives its fragments, so
 * a page can be read only once it has been created. Records come in either through unsentRecord
 * and the record sync, or through a check-in, and are read back from the week pages, their lists
 * and the record log table.
 */
package com.eldano.sportsman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.RecordLogColumns;
import com.eldano.sportsman.network.d.RecordItem;
import com.eldano.sportsman.network.d.RecordSummary;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.activity.ContainerActivity;
import com.eldano.sportsman.ui.activity.RecordLogActivity;
import com.eldano.sportsman.ui.home.RecordHistoryFragment;
import com.eldano.sportsman.ui.record.adapter.RecordListAdapter;
import com.eldano.sportsman.util.DateUtils2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class RecordTest extends SignedIn {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    /**
     * Taken once, so every date a test builds from it falls on the same days.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<ContainerActivity> history;

    /** Opens the record history as the home figures do. */
    private ViewPager openHistory() {
        // The fragment to show is named by the "fragmentname" extra, the same extra the home hint
        // uses.
        history = Robolectric.buildActivity(ContainerActivity.class, new Intent(app, ContainerActivity.class)
                .putExtra("fragmentname", RecordHistoryFragment.class.getName())).setup();
        Screens.settle();
        return (ViewPager) history.get().findViewById(R.id.pager);
    }

    /** The view of the history's week page at pos. */
    private View page(int pos) {
        // The week pages are child fragments of the container's fragment. Each has the tag
        // "android:switcher:" followed by the pager id, a colon and the position.
        return history.get().getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos).getView();
    }

    /**
     * The week page's all-time total. The week's records and the total arrive in either order, and a
     * total that comes second shows only when the page resumes, so the history pauses and resumes.
     */
    private String allCalories(View week) {
        history.pause().resume();
        return Screens.text(week, R.id.allcal);
    }

    /** Opens the check-in type grid and taps the type at pos. */
    private FragmentActivity openType(Intent intent, int pos) {
        FragmentActivity log = Screens.launch(intent);
        Screens.settle();
        AbsListView grid = (AbsListView) log.findViewById(android.R.id.list);
        // A grid, like a list, creates its child views only during layout, so the tap below needs
        // this pass.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 4000);
        // There are four check-in types; the tests tap positions 0 and 3.
        assertEquals(4, grid.getCount());
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        Screens.settle();
        return log;
    }

    @Test
    public void theHistoryHasAPageAWeekFromTheAccountsStart() {
        // With the account 20 days old, the weeks run days 0 to 6, 7 to 13 and 14 to 20. That
        // makes three pages, and page 2, the current week, is titled record_recent.
        long start = now - 20 * DAY;
        app.putUserPref("time", String.valueOf(start));
        ViewPager pager = openHistory();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.record_recent), Screens.text(page(2), R.id.date));
        // Two taps on last go back from page 2 to page 0.
        history.get().findViewById(R.id.last).performClick();
        history.get().findViewById(R.id.last).performClick();
        Screens.settle();
        assertEquals(0, pager.getCurrentItem());
        // Each earlier page is titled with its seven-day range counted from the account's start,
        // here start to start plus 6 days.
        assertEquals(DateUtils.formatDateRange(app, start, start + 6 * DAY, DateUtils.FORMAT_SHOW_DATE), Screens.text(page(0), R.id.date));
        assertEquals(DateUtils.formatDateRange(app, start + 7 * DAY, start + 13 * DAY, DateUtils.FORMAT_SHOW_DATE), Screens.text(page(1), R.id.date));
        // The check-in button is hidden on the page of an earlier week.
        assertFalse(page(1).findViewById(R.id.recordlog).isShown());
        history.get().findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theWeeksChartAndListSumTheServersRecords() {
        // The records are 40 today, 25 three days ago and 70 ten days ago, each with duration 600.
        // The current week holds 40 + 25 = 65, the total is 135, and page 1 holds only the 70.
        app.putUserPref("time", String.valueOf(now - 20 * DAY));
        unsentRecord("G001", 40, 600, now);
        unsentRecord("G002", 25, 600, now - 3 * DAY);
        unsentRecord("G001", 70, 600, now - 10 * DAY);
        CommitService.requestRecord(app);
        Screens.settle();

        openHistory();
        View week = page(2);
        assertEquals("65cal", Screens.text(week, R.id.recentcal));
        assertEquals("135cal", allCalories(week));
        ListView list = Screens.lists(week).get(0);
        assertEquals(4, list.getCount()); // the chart header, two days, the footer
        // Each row lists date, name, minutes and calories. The names come from G001 and G002, and
        // a duration of 600 shows as 10min.
        assertEquals(DateUtils2.format(now, "yyyy-MM-dd") + "\n腹肌撕裂者\n10min\n40cal\n"
                + DateUtils2.format(now - 3 * DAY, "yyyy-MM-dd") + "\n晨起拉伸\n10min\n25cal\n",
                Screens.texts(list.getChildAt(1)) + Screens.texts(list.getChildAt(2)));
        // The list wraps its adapter because of the header and footer, so the wrapped adapter is
        // unwrapped to reach RecordListAdapter.
        RecordListAdapter days = (RecordListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        RecordSummary today = new RecordSummary(); // today again, with one more record
        today.setDate(days.getRecord(0).getDate());
        today.setItems(new ArrayList<Object>(days.getRecord(0).getItems()));
        RecordItem more = new RecordItem();
        more.setName("跑步");
        today.getItems().add(more);
        // Key 0 replaces the first day's summary with a copy that has one more item. The assertion
        // below sees that item without any resume, so setData refreshes the rows itself.
        SparseArray<RecordSummary> data = new SparseArray<>();
        data.put(0, today);
        days.setData(data);
        assertTrue(Screens.texts(Screens.lists(week).get(0).getChildAt(1)).contains("跑步"));
        history.get().findViewById(R.id.last).performClick();
        Screens.settle();
        assertEquals("70cal", Screens.text(page(1), R.id.recentcal));
    }

    @Test
    public void aCheckInEndsOnTheServerAndInTheWeeksListAndChart() {
        openHistory();
        // With no account time set, page 0 is the current week, where the check-in button is
        // shown.
        page(0).findViewById(R.id.recordlog).performClick();
        Intent types = Screens.nextStarted();
        assertEquals(RecordLogActivity.class.getName(), types.getComponent().getClassName());
        FragmentActivity log = openType(types, 0);
        // Type 0's name appears in the header of the check-in form.
        assertEquals("跑步", Screens.text(log.getWindow().getDecorView(), R.id.header));
        ((EditText) log.findViewById(R.id.time)).setText("30");
        assertEquals("300", Screens.text(log.getWindow().getDecorView(), R.id.cal)); // 10 cal a minute
        ((EditText) log.findViewById(R.id.range)).setText("800");
        // Clicking btn_cancel sends the check-in: a toast appears and the activity finishes.
        log.findViewById(R.id.btn_cancel).performClick();
        Screens.settle();

        assertEquals("打卡成功", Screens.toast());
        assertTrue(log.isFinishing());
        // The intent started after the check-in is delivered back to the history activity, which
        // refreshes the week.
        history.newIntent(Screens.nextStarted());
        Screens.settle();
        View week = page(0);
        // The single 300-calorie check-in is both the week's figure and the all-time total.
        assertEquals("300cal", Screens.text(week, R.id.recentcal));
        assertEquals("300cal", allCalories(week));
        ListView list = Screens.lists(week).get(0);
        // A check-in row adds the range entered, 800, after the calories.
        assertEquals(DateUtils2.format(now, "yyyy-MM-dd") + "\n跑步\n30min\n300cal\n800米\n", Screens.texts(list.getChildAt(1)));
        // the record sync brought today's check-in into the type's row
        Cursor c = app.getContentResolver().query(RecordLogColumns.CONTENT_URI, new String[] { "calorie" }, "id=? AND date=?",
                new String[] { "T01", DateUtils2.format(now, "yyyy-MM-dd") }, null);
        assertTrue(c.moveToFirst());
        assertEquals(300, c.getInt(0));
        c.close();
    }

    @Test
    public void anEmptyNameOrTimeIsRefused() {
        // Type 3 is the one whose name is typed into the mode field.
        FragmentActivity log = openType(new Intent(app, RecordLogActivity.class), 3);
        // With every field empty, the name is refused first.
        log.findViewById(R.id.btn_cancel).performClick();
        assertEquals("请填写名称！", Screens.toast());
        ((EditText) log.findViewById(R.id.mode)).setText("爬山");
        log.findViewById(R.id.btn_cancel).performClick();
        // Once a name is given, the empty time is the next refusal.
        assertEquals("请填写时间！", Screens.toast());
        Screens.settle();
        // After both refusals the form stays open and nothing is started.
        assertFalse(log.isFinishing());
        assertNull(Screens.nextStarted());
    }
}
