/*
 * On any MediaPlayer error, resets the service's player and returns true, which marks the error as
 * handled so no completion callback follows.
 */
package com.eldano.sportsman.service;

import android.media.MediaPlayer;

class ResetOnErrorListener implements MediaPlayer.OnErrorListener {
	final AudioBinder binder;

	ResetOnErrorListener(AudioBinder binder) {
		this.binder = binder;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.binder.service.player.reset();
		return true;
	}
}
