/*
 * Refreshes the home list's running total and today's figures when the observed content changes,
 * but only while the fragment is attached to an activity.
 */
package com.eldano.sportsman.ui.home;

import android.database.ContentObserver;
import android.os.Handler;

class HomeContentObserver extends ContentObserver {
	final HomeListFragment owner;

	HomeContentObserver(HomeListFragment fragment, Handler handler) {
		super(handler);
		owner = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (!owner.isDetached() && owner.getActivity() != null) {
			owner.updateTotalCalories();
			owner.updateTodayStats();
		}
	}

}
