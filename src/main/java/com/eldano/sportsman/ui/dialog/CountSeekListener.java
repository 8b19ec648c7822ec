/*
 * Applies each seek bar move straight to the notification stream of the dialog's AudioManager;
 * only onProgressChanged acts.
 */
package com.eldano.sportsman.ui.dialog;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the notification volume, which the count cues play on.
 */
class CountSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VolumeDialog dialog;

	CountSeekListener(VolumeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// progress is used as the volume index as is, so the bar's max has to match the stream's
		// maximum. Flags 0 shows no volume UI.
		dialog.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
