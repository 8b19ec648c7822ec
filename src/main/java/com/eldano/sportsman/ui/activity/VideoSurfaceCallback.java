/*
 * Ties the player's life to the video surface. Creating the surface stores its holder and builds a
 * new player, and destroying it hides the controller and releases the player. A size change that
 * matches the video applies any parked seek.
 */
package com.eldano.sportsman.ui.activity;

import android.view.SurfaceHolder;

import com.eldano.sportsman.util.ErrorReporter;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final Video2Activity activity;

	VideoSurfaceCallback(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
		boolean videoSizeIsOK = false;
		// A parked seek is applied only once the surface has the video's own size. If the player
		// is not yet prepared, seekTo parks the seek again.
		if (activity.playerListener.videoWidth == w
				&& activity.playerListener.videoHeight == h) {
			videoSizeIsOK = true;
		}

		if (activity.mediaPlayer != null && videoSizeIsOK
				&& activity.seekPosition != 0) {
			activity.seekTo(activity.seekPosition);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		activity.surfaceHolder = sh;
		activity.startPlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		// Failures while hiding the controller or releasing the player are reported and not
		// rethrown.
		try {
			if (activity.videoController != null) {
				activity.videoController.hide();
			}
			activity.releasePlayer();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
