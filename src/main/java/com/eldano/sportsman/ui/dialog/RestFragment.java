/*
 * Rest countdown dialog that shows a random tip and counts down from totalSeconds, which is 30
 * unless setTotalSeconds is called first. It updates a number and a circular progress view as it
 * goes. Ticks are handler messages with what 0, handled by RestTickCallback; they start in
 * onResume and are removed in onPause and on skip. notifyResult reports any result to the cancel
 * listener as a cancel.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.util.KnowledgePicker;
import com.eldano.sportsman.widget.CircularProgress;

import java.util.Random;

public class RestFragment extends BaseDialogFragment implements View.OnClickListener {

	private DialogInterface.OnCancelListener cancelListener;
	private String[] tips;
	int totalSeconds = 30;
	int remainingSeconds;
	TextView countView;
	CircularProgress progressView;
	Handler handler = new Handler(new RestTickCallback(this));
	
	@Override
	public int getLayoutId() {
		return R.layout.d_exrest;
	}
	
	/**
	 * Sets rest duration.
	 * This method must be called before dialog is displayed. If not set,
	 * default rest duration is 30 seconds.
	 *
	 * @param seconds Rest duration in seconds
	 */
	public void setTotalSeconds(int seconds) {
		totalSeconds = seconds;
	}

	public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.cancelListener = onCancelListener;
	}
	
	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		progressView = (CircularProgress)findView(R.id.progress);
		countView = (TextView)findView(R.id.count);
		progressView.setOnClickListener(this);
		findView(R.id.skip).setOnClickListener(this);
		// Set initial values
		remainingSeconds = totalSeconds;
		countView.setText(new StringBuilder().append(totalSeconds).toString());
		TextView contentView = (TextView) findView(R.id.content);
		tips = getResources().getStringArray(KnowledgePicker.getArrayResId());
		Random random =new Random();
		// nextInt(15) picks an index from 0 to 14, so the tip array must hold at least 15 entries.
		int rand=random.nextInt(15);
		contentView.setText(tips[rand]);
	}
	
	@Override
	protected void notifyResult(int result) {
		if(cancelListener!=null)
			cancelListener.onCancel(getDialog());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first tick is sent at once and decrements immediately; pausing removes pending
		// ticks, so the count freezes until the next resume.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(0);
	}
	
	@Override
	public int getDialogTheme() {
		return android.R.style.Theme_Translucent;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.skip || id == R.id.progress) {
			handler.removeMessages(0);
			dismiss();
		}
	}
}
