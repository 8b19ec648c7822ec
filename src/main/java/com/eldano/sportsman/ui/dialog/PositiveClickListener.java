/*
 * Ok-button handler: dismisses the confirm dialog, then passes its dialog to the shared positive
 * listener, if set, with button index 0.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	
	final ConfirmDialogFragment dialog;
	
	PositiveClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (ConfirmDialogFragment.positiveListener != null)
			ConfirmDialogFragment.positiveListener.onClick(dialog.getDialog(), 0);
	}
}
