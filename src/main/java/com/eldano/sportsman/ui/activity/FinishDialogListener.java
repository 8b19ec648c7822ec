/*
 * Closes ActionInfoActivity when the dialog button it is attached to is pressed; which button was
 * pressed is not checked.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final ActionInfoActivity activity;

	FinishDialogListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
