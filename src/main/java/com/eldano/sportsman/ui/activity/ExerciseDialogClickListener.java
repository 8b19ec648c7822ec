/*
 * Dialog button handler that ends the workout on the given activity whichever button was pressed;
 * the dialog and button index are ignored.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class ExerciseDialogClickListener implements DialogInterface.OnClickListener {
	
	final ExerciseActionActivity activity;
	
	ExerciseDialogClickListener(ExerciseActionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface d, int which) {
		activity.finishWorkout();
	}
}
