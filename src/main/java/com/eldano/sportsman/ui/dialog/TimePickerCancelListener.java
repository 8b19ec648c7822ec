/*
 * Closes the time-range dialog without calling the confirm listener, so nothing is reported back.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class TimePickerCancelListener implements OnClickListener {
	final TimePickerDialog dialog;

	TimePickerCancelListener(TimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

}
