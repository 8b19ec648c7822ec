/*
 * Applies each seek bar move straight to the music stream of the dialog's AudioManager; the touch
 * callbacks do nothing.
 */
package com.eldano.sportsman.ui.dialog;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the music volume.
 */
class MusicSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VolumeDialog dialog;

	MusicSeekListener(VolumeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// progress goes in as the volume index unchanged, and flags 0 shows no volume UI.
		dialog.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
