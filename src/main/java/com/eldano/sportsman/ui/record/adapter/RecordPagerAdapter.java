/*
 * Pages record lists by time, with one RecordListFragment for each timestamp. getItem passes each
 * fragment its start and end bounds, its page title, and a recent flag on the last page.
 * getPageTitle builds those titles. setPrimaryItem remembers the page that is currently shown.
 */
package com.eldano.sportsman.ui.record.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.home.RecordListFragment;
import com.eldano.sportsman.util.DateUtils2;

public class RecordPagerAdapter extends FragmentPagerAdapter {
	private SparseArray timestamps;
	private Context context;
	private long firstDayStart;
	private Fragment currentFragment;

	/**
	 * Positions are used as keys, so the array must map every position from 0 to size - 1 to a
	 * Long end time.
	 */
	public RecordPagerAdapter(Context context, FragmentManager mgr, SparseArray timestamps, long firstDayStart) {
		super(mgr);
		this.timestamps = timestamps;
		this.firstDayStart = firstDayStart;
		this.context = context;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentFragment = (Fragment) object;
	}

	@Override
	public Fragment getItem(int pos) {
		final long end = (Long) (timestamps.get(pos));
		final long start;
		// Each page after the first covers the seven days ending at its timestamp
		if (pos == 0) {
			start = firstDayStart;
		} else {
			start = end - 518400000L;
		}
		final Bundle args = new Bundle();
		args.putLong("end", end);
		args.putLong("start", start);
		args.putString("date", getPageTitle(pos).toString());
		// With a single page, position 0 is also the last page, so it gets firstDayStart as its
		// start and the recent flag as well.
		if (pos == getCount() - 1)
			args.putBoolean("recent", true);
		return Fragment.instantiate(context, RecordListFragment.class.getName(), args);
	}


	@Override
	public int getCount() {
		return timestamps.size();
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		String res = null;
		// The last-page check comes first, so a single page is titled record_recent, not with a
		// date.
		if (pos == getCount() - 1) {
			res = context.getApplicationContext().getResources().getString(R.string.record_recent);
		} else if (pos == 0) {
			final long time = (Long) timestamps.get(pos);
			// If the first timestamp falls on the same day as firstDayStart, the title is that
			// single date instead of a range.
			if (DateUtils2.isSameDay(time, firstDayStart))
				res = DateUtils2.format(time, "yyyy年MM月dd日");
			else
				res = DateUtils.formatDateRange(context, firstDayStart, time, DateUtils.FORMAT_SHOW_DATE);
		} else {
			final long time = (Long) timestamps.get(pos);
			res = DateUtils.formatDateRange(context, time - 518400000L, time, DateUtils.FORMAT_SHOW_DATE);
		}
		return res;
	}
}
