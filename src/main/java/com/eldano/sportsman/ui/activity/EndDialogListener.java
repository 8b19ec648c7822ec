/*
 * Handles the button it is attached to on the end-exercise dialog by calling finishExercise, which
 * saves and shows the result.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class EndDialogListener implements DialogInterface.OnClickListener {
	final Video2Activity activity;

	EndDialogListener(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishExercise();
	}

}
