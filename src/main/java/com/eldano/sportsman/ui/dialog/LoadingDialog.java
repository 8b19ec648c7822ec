/*
 * Progress dialog with its own layout, whose text comes from setMessage. It uses a light
 * background dim and is not dismissed by a touch outside.
 */
package com.eldano.sportsman.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;

public class LoadingDialog extends ProgressDialog {

	private CharSequence message;
	
	public LoadingDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.d_progress);
		TextView messageView = (TextView) findViewById(R.id.text);
		messageView.setText(message);
		dimBackground();
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setMessage(CharSequence message) {
		// The text is only stored here and applied in onCreate, so it must be set before the
		// dialog is first shown; later calls do not change the visible text.
		this.message = message;
	}
	
	private void dimBackground() {
		Window window = getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes(); 
		lp.dimAmount = 0.1f;
		window.setAttributes(lp); 
	}
}
