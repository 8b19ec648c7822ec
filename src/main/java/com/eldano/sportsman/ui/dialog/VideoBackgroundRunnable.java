/*
 * Clears the video view's black background once playback has begun, doing nothing if the fragment
 * has been detached.
 */
package com.eldano.sportsman.ui.dialog;

import android.graphics.Color;

class VideoBackgroundRunnable implements Runnable {
	
	final VideoPreparedListener listener;
	
	VideoBackgroundRunnable(VideoPreparedListener caller) {
		this.listener = caller;
	}
	
	@Override
	public void run() {
		if (listener.fragment.getActivity() == null)
			return;
		listener.fragment.videoView.setBackgroundColor(Color.TRANSPARENT);
	}
}
