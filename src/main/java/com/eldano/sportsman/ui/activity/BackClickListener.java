/*
 * Sends a click on the video controller's back control to onBackPressed, which asks for
 * confirmation before ending.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final Video2Activity activity;

	BackClickListener(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
