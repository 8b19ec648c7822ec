/*
 * Shows the splash pages in a ViewPager whose adapter receives this activity and its support
 * fragment manager.
 */
package com.eldano.sportsman.ui.activity;

import android.support.v4.view.ViewPager;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseActivity;

public final class SplashActivity extends BaseActivity {
	private ViewPager pager;
	
	@Override
	protected void setUpContent() {
		setContentView(R.layout.la_splashcontainer);
		pager = (ViewPager) findViewById(R.id.pager);
		SplashPagerAdapter adapter = new SplashPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);
	}
}
