/*
 * Counts broadcasts about finished items of the exercise shown in ActionInfoActivity and advances
 * its progress bar by one for each matching item. When the bar reaches its max, it marks the plan
 * row with status 2, starts ExerciseActionActivity with the id, rest interval and calories, and
 * closes the current screen.
 */
package com.eldano.sportsman.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldano.sportsman.data.PlanColumns;

class ExerciseProgressReceiver extends BroadcastReceiver {
	final ActionInfoActivity activity;

	ExerciseProgressReceiver(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only type 1 broadcasts are handled; a broadcast without a type reads as -1 and is
		// ignored.
		switch (intent.getIntExtra("type", -1)) {
		case 1:
			String itemId = intent.getStringExtra("id");
			// A null itemIds list, an id outside it or a hidden bar is ignored, so progress moves
			// only while the bar is shown.
			if (activity.itemIds != null && activity.itemIds.contains(itemId)
					&& activity.progressBar.getVisibility() == View.VISIBLE) {
				activity.progressBar.setProgress(activity.progressBar.getProgress() + 1);
				// E.g. with max 5, the fifth matching broadcast triggers the switch. Repeated
				// broadcasts for one id each count as well.
				if (activity.progressBar.getMax() == activity.progressBar.getProgress()) {
					Uri uri = PlanColumns.contentUri;
					ContentValues values = new ContentValues();
					values.put("status", 2);
					activity.getContentResolver().update(uri, values, "id=?",
							new String[] { activity.actionId });
					activity.downloadStatus = 2;

					Intent i = new Intent(activity, ExerciseActionActivity.class);
					i.putExtra("id", activity.actionId);
					i.putExtra("restinterval", activity.restInterval);
					i.putExtra("cal", activity.calories);
					activity.startActivity(i);

					activity.finish();
				}
			}
			break;
		}
	}
}
