/*
 * Dialog button listener that ignores which button fired and hands a new ActionRemoveTask for the
 * held activity to that activity's query.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

import com.eldano.sportsman.absline.R;

class ActionRemoveClickListener implements DialogInterface.OnClickListener {
	final ActionInfoActivity activity;

	ActionRemoveClickListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming runs ActionRemoveTask behind a loading dialog.
		activity.query.task(
				new ActionRemoveTask(activity).dialog(R.string.dialog_loading));
	}
}
