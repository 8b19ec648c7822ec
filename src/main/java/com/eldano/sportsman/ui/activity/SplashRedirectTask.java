/*
 * When run, opens SplashActivity from the application context and finishes the MainTabActivity, so
 * the splash screen replaces the tab screen.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;

class SplashRedirectTask implements Runnable {
	final MainTabActivity activity;

	SplashRedirectTask(MainTabActivity mainTabActivity) {
		this.activity = mainTabActivity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity.getApplicationContext(),
				SplashActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
