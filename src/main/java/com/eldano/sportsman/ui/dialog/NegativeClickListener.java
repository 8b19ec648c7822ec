/*
 * Exit-button handler: dismisses the confirm dialog, then passes its dialog to the shared negative
 * listener, if set, with button index 0.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	
	final ConfirmDialogFragment dialog;
	
	NegativeClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (ConfirmDialogFragment.negativeListener != null)
			ConfirmDialogFragment.negativeListener.onClick(dialog.getDialog(), 0);
	}
}
