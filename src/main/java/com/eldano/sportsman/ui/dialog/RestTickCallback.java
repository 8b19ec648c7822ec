/*
 * Handles each one-second tick of RestFragment, updating its count and progress until no seconds
 * remain, then dismissing it.
 */
package com.eldano.sportsman.ui.dialog;

import android.os.Handler;
import android.os.Message;

class RestTickCallback implements Handler.Callback {
	
	final RestFragment fragment;
	
	RestTickCallback(RestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// done
				if (fragment.remainingSeconds == 0) {
					fragment.dismiss();
				} else {
					fragment.handler.sendEmptyMessageDelayed(0, 1000);
					fragment.remainingSeconds--;
					fragment.countView.setText(new StringBuilder().append(fragment.remainingSeconds).toString());
					float progress = (float) (fragment.totalSeconds - fragment.remainingSeconds) / fragment.totalSeconds;
					fragment.progressView.setProgress(progress);
				}
				break;
	
			default:
		}
		return true;
	}
}
