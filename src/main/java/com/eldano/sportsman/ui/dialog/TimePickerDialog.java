/*
 * Dialog with two 24-hour pickers, one for a start time and one for an end time. The OK button's
 * listener reads both pickers, formats each with formatTime and passes the range to
 * confirmListener. The exit button only dismisses the dialog.
 */
package com.eldano.sportsman.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TimePicker;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;

public class TimePickerDialog extends BaseDialogFragment{
	/**
	 * Static, so it outlives any instance; the most recent newInstance call replaces it for every
	 * open dialog.
	 */
	static OnClickListener confirmListener ;
	@Override
	public int getLayoutId() {
		return R.layout.d_timepick ;
	}

	/**
	 * 监听器为静态保存；点击OK时所选时间段以"HH:mm-HH:mm"写入被点击view的tag
	 * */
	public static TimePickerDialog newInstance(final OnClickListener listener) {
		confirmListener=listener ;
		return new TimePickerDialog();
	}
	
	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		TimePicker start=(TimePicker)rootView.findViewById(R.id.start);
		TimePicker end=(TimePicker)rootView.findViewById(R.id.end);
		
		start.setIs24HourView(true);
		// Both pickers start at 00:00 each time the view is built, not at the last choice.
		start.setCurrentHour(0);
		start.setCurrentMinute(0);
		end.setIs24HourView(true);
		end.setCurrentHour(0);
		end.setCurrentMinute(0);
		findView(R.id.ok).setOnClickListener(new TimePickerOkListener(this, start, end));
		findView(R.id.exit).setOnClickListener(new TimePickerCancelListener(this));
	}
	
	/**
	 * Pads each part to at least two digits: formatTime(7, 5) gives "07:05", and formatTime(13,
	 * 30) gives "13:30".
	 */
	String formatTime(int hour,int min){
		StringBuilder sb=new StringBuilder();
		if(hour<10)
			sb.append("0");
		sb.append(hour).append(":");
		if(min<10)
			sb.append("0");
		return sb.append(min).toString();
	}
}
