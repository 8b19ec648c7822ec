/*
 * Dialog showing an exercise's name, body part, description and difficulty rating, with its video
 * looping silently on a SurfaceView. setExercise must run before the views are built, and it picks
 * either a local video path or a signed remote URL. The player is built when the surface appears
 * and released when the surface goes or the fragment is destroyed. VideoPreparedListener starts it
 * once prepared and then clears the black background.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.download.StorageUtils;

import java.io.IOException;

public class ExerciseInfoFragment extends BaseDialogFragment implements SurfaceHolder.Callback,
		View.OnClickListener {

	private DownloadItem exercise;
	private DialogInterface.OnCancelListener cancelListener;
	private String videoUrl;
	
	SurfaceView videoView;
	private MediaPlayer player;
	Handler handler;
	
	@Override
	public int getLayoutId() {
		return R.layout.d_actioninfo;
	}
	
	public void setExercise(DownloadItem exercise) {
		this.exercise = exercise;
		// prefer the local copy, else stream it
		if (StorageUtils.checkFile(exercise.video, StoragePaths.getGroupVideoPath(), 1024)) {
			videoUrl = StoragePaths.getGroupVideoPath().concat(exercise.video);
		} else {
			videoUrl = HttpClientFactory.buildSignedVideoUrl(exercise.video, "videos");
		}
	}
	
	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}
	
	@Override
	protected void notifyResult(int result) {
		// Whatever the result value, the cancel listener is told the dialog was cancelled; this is
		// skipped when no listener was set.
		if (cancelListener != null)
			cancelListener.onCancel(getDialog());
	}
	
	@Override
	public void onCancel(DialogInterface d) {
	}
	
	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		findView(R.id.btn_back).setOnClickListener(this);
		// Without an exercise only the back button works: the surface callback is never added, so
		// no player is prepared.
		if (exercise == null)
			return;
		
		handler = new Handler();
		
		TextView titleView = (TextView) findView(R.id.header);
		titleView.setText(exercise.name);
		TextView partView = (TextView) findView(R.id.text);
		partView.setText(getString(R.string.ex_part, exercise.bodyPart));
		TextView descView = (TextView) findView(R.id.content);
		descView.setText(exercise.description);
		RatingBar diffView = (RatingBar) findView(R.id.text2);
		diffView.setRating(exercise.lever);
		diffView.setEnabled(false);
		videoView = (SurfaceView) v.findViewById(R.id.videoview);
		videoView.getHolder().setKeepScreenOn(true);
		// Registering this callback makes surfaceCreated prepare the player once the surface
		// exists.
		videoView.getHolder().addCallback(this);
		videoView.setBackgroundColor(Color.BLACK);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back)
			dismiss();
	}
	
	public void preparePlayer() throws IOException {
		// clean up existing resources
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.reset();
			player.release();
			player = null;
		}
		// Nothing is prepared without a URL or once the fragment is detached.
		if (videoUrl == null || getActivity() == null)
			return;
		
		player = new MediaPlayer();
		VideoPreparedListener callback = new VideoPreparedListener(this);
		player.setOnPreparedListener(callback);
		player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
		// Volume 0 on both channels mutes the clip, and setLooping below replays it while the
		// dialog is open.
		player.setVolume(0.0f, 0.0f);
		player.setDisplay(videoView.getHolder());
		player.setDataSource(videoUrl);
		player.setScreenOnWhilePlaying(true);
		player.setLooping(true);
		
		// Preparation is asynchronous: playback starts in VideoPreparedListener.onPrepared, and
		// the background stays black until then.
		player.prepareAsync();
		videoView.setBackgroundColor(Color.BLACK);
	}
	
	@Override
	public void onDestroy() {
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.reset();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
	
	@Override
	public int getDialogTheme() {
		return android.R.style.Theme_Translucent;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			preparePlayer();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player goes with its surface; surfaceCreated prepares a new one when it returns.
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
