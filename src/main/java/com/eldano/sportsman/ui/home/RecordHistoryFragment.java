/*
 * Shows the user's record history as a pager of week pages that runs from the stored start time up
 * to now. The next and last buttons step one page at a time. initViews wires the header buttons
 * and resets RecordListFragment's shared calorie total to -1. It then starts TotalCaloriesTask to
 * fetch a fresh total, and finally builds the pages. setupPager works out the page count and gives
 * each page's end timestamp to RecordPagerAdapter, then selects the newest page.
 */
package com.eldano.sportsman.ui.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.record.adapter.RecordPagerAdapter;
import com.eldano.sportsman.util.DateUtils2;

public class RecordHistoryFragment extends BaseFragment {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                int position = pager.getCurrentItem();
                // Stops at the last page. The true argument animates the scroll.
                if (position < adapter.getCount() - 1)
                    pager.setCurrentItem(position + 1, true);
                break;
            case R.id.last:
                position = pager.getCurrentItem();
                // Stops at page 0, the oldest week.
                if (position > 0)
                    pager.setCurrentItem(position - 1, true);
                break;
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

        }

    }

    private RecordPagerAdapter adapter;
    private ViewPager pager;

    @Override
    public int getLayoutId() {
        return R.layout.lf_recordhistory;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        query.v(R.id.header).text(R.string.record_title);
        query.v(R.id.btn_back).visible().clicked(this);
        query.v(R.id.btn_cancel).gone();
        query.v(R.id.next).clicked(this);
        query.v(R.id.last).clicked(this);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // -1 marks the total as unknown, so RecordListFragment leaves it undrawn until
        // TotalCaloriesTask stores a value.
        RecordListFragment.setCalories(-1);
        query.task(new TotalCaloriesTask(this));
        setupPager();
    }

    private void setupPager() {
        String time = MyApplication.getInstance().getTime();
        // With no stored start time, no adapter is set and the pager stays empty.
        if (null != time) {
            long start = Long.valueOf(time);
            long end = System.currentTimeMillis();
            // Clamping a future start keeps the difference from going negative, so size is at
            // least 1.
            if (end < start) {
                start = end;
            }
            // one page per week (604800000 ms)
            int size = (int) ((end - start) / 604800000L) + 1;
            // Example: end is 13 days and 23 hours after a 10:00 start. size is 1 + 1 = 2, and end
            // minus two weeks lands at 09:00 on start's day. That is the same day as start, so a
            // third page is added.
            if (DateUtils2.isSameDay(end - size * 604800000L, start)) {
                size += 1;
            }
            SparseArray<Long> pages = new SparseArray<Long>(size);
            for (int i = 0; i < size; i++) {
                // Each step back of i moves one week earlier, and i = 0 (now) goes to key size-1.
                // So key 0 holds the oldest page and keys rise with time.
                pages.append(size - 1 - i, end - i * 604800000L);
            }
            adapter = new RecordPagerAdapter(context, getChildFragmentManager(), pages, start);
            pager.setAdapter(adapter);
            // Opens on the newest week.
            pager.setCurrentItem(size - 1);
        }
    }

    @Override
    protected String getPageName() {
        return "RecordHistoryFragment";
    }
}
