/*
 * Builds the chosen range when OK is tapped; for example, 08:00 and 09:30 give "08:00-09:30". It
 * stores the range as the tag of the OK button's view and passes that view to the dialog's static
 * confirm listener.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TimePicker;

class TimePickerOkListener implements OnClickListener {
	private final TimePicker startPicker;
	private final TimePicker endPicker;
	final TimePickerDialog dialog;

	TimePickerOkListener(final TimePickerDialog dialog, final TimePicker start,
			final TimePicker end) {
		this.dialog = dialog;
		this.startPicker = start;
		this.endPicker = end;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
		// The pickers keep their values after dismiss, so they can still be read here. Nothing
		// checks that the end comes after the start: 22:00 to 06:00 gives "22:00-06:00".
		int startHour = startPicker.getCurrentHour();
		int startMin = startPicker.getCurrentMinute();
		int endHour = endPicker.getCurrentHour();
		int endMin = endPicker.getCurrentMinute();
		StringBuilder sb = new StringBuilder();

		sb.append(dialog.formatTime(startHour, startMin)).append("-").append(dialog.formatTime(endHour, endMin));
		
		v.setTag(sb.toString());
		// The listener must have been set through newInstance; it gets the range from v's tag.
		TimePickerDialog.confirmListener.onClick(v)  ;
		
	}

}
