/*
 * Starts the prepared looping video, then after 200 ms posts the background change so the video
 * surface shows, unless the fragment is already detached.
 */
package com.eldano.sportsman.ui.dialog;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final ExerciseInfoFragment fragment;
	
	VideoPreparedListener(ExerciseInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// the fragment may already be detached
		if (fragment.getActivity() == null)
			return;
		
		mp.start();
		fragment.handler.postDelayed(new VideoBackgroundRunnable(this), 200);
	}
}
