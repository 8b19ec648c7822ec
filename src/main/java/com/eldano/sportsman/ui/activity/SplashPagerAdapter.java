/*
 * Supplies the two splash pages. Position 0 builds a FirstFragment with an index argument, and any
 * later position builds a LastFragment with no arguments.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldano.sportsman.ui.home.FirstFragment;
import com.eldano.sportsman.ui.home.LastFragment;

class SplashPagerAdapter extends FragmentPagerAdapter {
	final SplashActivity activity;

	SplashPagerAdapter(SplashActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// Only position 0 passes this test, so FirstFragment always receives index 0; with
		// getCount at 2, position 1 is the only other page.
		if (position < 1) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			fragment = Fragment.instantiate(
					activity,
					FirstFragment.class.getName(),
					bundle);
		} else {
			fragment = Fragment.instantiate(activity,
					LastFragment.class.getName());
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
