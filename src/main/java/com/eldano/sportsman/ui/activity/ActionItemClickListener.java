/*
 * Opens an exercise detail dialog when a list row is tapped, reading that exercise from the
 * activity's adapter. Taps on the activity's header view do nothing.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.ExerciseInfoFragment;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
	final ActionInfoActivity activity;

	ActionItemClickListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (view == activity.headerView) { // header
		} else {
			// The header view occupies list position 0, so row positions are shifted down by one
			// to index the adapter; e.g. position 3 reads exercise 2.
			DownloadItem action = activity.adapter.getExercise(position - 1);
			ExerciseInfoFragment frag = new ExerciseInfoFragment();
			frag.setExercise(action);
			BaseDialogFragment.show(
					activity.getSupportFragmentManager(),
					frag);
		}
	}
}
