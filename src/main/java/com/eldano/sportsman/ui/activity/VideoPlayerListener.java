/*
 * Receives every MediaPlayer callback for Video2Activity and writes the results into its fields.
 * Preparation sets playerState to 1, sizes the view, applies any parked seek, then starts playback
 * or shows the controller. An error sets playerState to -1, and completion stops timing.
 * VideoSurfaceCallback reads the video width and height kept here to decide when a parked seek can
 * be applied.
 */
package com.eldano.sportsman.ui.activity;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import com.eldano.sportsman.util.ErrorReporter;

class VideoPlayerListener implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener {
	int videoWidth;
	int videoHeight;
	final Video2Activity activity;

	VideoPlayerListener(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The sizes come from the player, not the arguments; a width or height of 0 leaves the
		// layout unchanged.
		this.videoWidth = mp.getVideoWidth();
		this.videoHeight = mp.getVideoHeight();
		if (this.videoWidth != 0 && this.videoHeight != 0) {
			activity.videoView.setVideoSize(this.videoWidth, this.videoHeight);
			activity.videoView.getHolder().setFixedSize(this.videoWidth,
					this.videoHeight);
			activity.videoView.requestLayout();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		activity.videoView.setVideoSize(videoWidth, videoHeight);
		activity.progressBar.setVisibility(View.GONE);
		activity.playable = true;
		activity.videoReady = true;
		activity.prepared = true;
		// The state is set to 1 before the seek below, so seekTo reaches the player instead of
		// parking the value again.
		activity.playerState = 1;
		// The parked seek is read first, because seekTo applies it and clears seekPosition to 0.
		int currentPos = activity.seekPosition;

		activity.videoController.setEnabled(true);

		if (currentPos != 0) {
			activity.seekTo(currentPos);
		}

		if (activity.progressBar.isShown()) {
			activity.progressBar.setVisibility(View.GONE);
		}

		if (videoWidth != 0 && videoHeight != 0) {
			SurfaceHolder sh = activity.videoView.getHolder();
			sh.setFixedSize(videoWidth, videoHeight);
			activity.videoView.requestLayout();
			// Playback from the start begins at once. A resumed position leaves the player paused
			// with the controller shown. With a width or height of 0, neither happens.
			if (currentPos == 0) {
				activity.start();
			} else {
				activity.videoController.show();
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Info events are only logged, and returning false marks them as not handled.
		ErrorReporter.debug("Video2Activity", what + " " + extra);
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// State -1 blocks start, seekTo and the position getters until a new player is built. When
		// the player itself reports the error, returning false makes it also call onCompletion.
		activity.playerState = -1;
		if (activity.videoController != null) {
			activity.videoController.hide();
		}
		activity.progressBar.setVisibility(View.GONE);
		activity.setTimerRunning(false);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stopping the timer here means time spent after the video ends is left out when
		// finishExercise saves the run.
		activity.videoController.hide();

		activity.progressBar.setVisibility(View.GONE);
		activity.setTimerRunning(false);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		activity.bufferPercent = percent;
	}

}
