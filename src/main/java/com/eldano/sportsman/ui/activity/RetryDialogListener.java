package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

import com.eldano.sportsman.absline.R;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final ActionInfoActivity activity;

	RetryDialogListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Retrying runs ActionRemoveTask behind a loading dialog.
		activity.query.task(
				new ActionRemoveTask(activity).dialog(R.string.dialog_loading));
	}
}
