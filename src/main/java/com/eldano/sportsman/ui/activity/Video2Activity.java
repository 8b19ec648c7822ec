/*
 * Plays one exercise video full screen and times the workout. initViews sets up the surface,
 * controller and player listener and picks the file path. The surface callback then builds the
 * MediaPlayer through startPlayer, and VideoPlayerListener marks it prepared and starts playback.
 * startTime and pauseTime hold the timer: setTimerRunning shifts them so paused spans are left
 * out, and they are carried across recreation in the saved state. Ending through the confirm
 * dialog saves plan totals and a record for runs over a minute, then shows the result dialog.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ProgressBar;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;
import com.eldano.sportsman.ui.dialog.ExerciseResultFragment;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtils2;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.widget.video.VideoController;
import com.eldano.sportsman.widget.video.VideoPlayerControl;
import com.eldano.sportsman.widget.video.VideoView2;

import java.io.File;
import java.io.IOException;

public class Video2Activity extends BaseActivity implements VideoPlayerControl {

	VideoView2 videoView;
	SurfaceHolder surfaceHolder;
	ProgressBar progressBar;

	MediaPlayer mediaPlayer;
	/**
	 * MediaPlayer callbacks
	 */
	VideoPlayerListener playerListener;

	/**
	 * It is created when the field is initialized, so it exists before initViews registers it. It
	 * starts the player when the surface is created and releases it when the surface is destroyed.
	 */
	SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);
	VideoController videoController;

	/**
	 * These three flags are set together, all to true, in VideoPlayerListener.onPrepared.
	 */
	boolean prepared;

	boolean videoReady;
	boolean playable;
	/**
	 * MediaPlayer's actual state.
	 * 
	 */
	int playerState;

	/**
	 * Playback position taken in onPause and kept in the saved state; onResume seeks to it when it
	 * is nonzero.
	 */
	private int savedPosition;
	private String videoPath;

	/**
	 * A seek requested before the player is prepared is parked here for onPrepared or
	 * surfaceChanged to apply; 0 means no seek is pending.
	 */
	int seekPosition;

	/**
	 * Last buffering percent reported by the player; startPlayer resets it to 0 for each new
	 * player.
	 */
	int bufferPercent;
	/**
	 * Read from the percal extra, defaulting to 0, and multiplied by whole seconds to give
	 * calories.
	 */
	private float caloriePerSecond;
	private String exerciseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down toggles the controller once it exists; returning false leaves the event
		// unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& videoController != null) {
			toggleController();
		}
		return false;
	}

	private void toggleController() {
		if (videoController.isShowing()) {
			videoController.hide();
		} else {
			videoController.show();
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.la_video2);

		// A startTime or pauseTime of 0 means "not set"; the timer methods fill them in on first
		// use.
		startTime = 0;
		pauseTime = 0;
		setTimerRunning(false);

		videoView = (VideoView2) findViewById(R.id.surface);
		surfaceHolder = videoView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		videoView.setFocusable(false);
		// MediaPlayer needs a push-buffer surface to draw on older Android versions; newer
		// versions ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// playerState is 0 with no prepared player, 1 after onPrepared and -1 after an error.
		// start, seekTo and the position getters use the player only while it is positive.
		playerState = 0;
		progressBar = query.v(R.id.mprogress).getView();
		// The indeterminate spinner stays until the player is prepared, fails or completes.
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);

		playerListener = new VideoPlayerListener(this);
		videoController = new VideoController(this);
		videoController.setAnchorView(getWindow().getDecorView());
		videoController.setMediaPlayer(this);
		videoController.setBackListener(new BackClickListener(this));

		caloriePerSecond = getIntent().getFloatExtra("percal", 0.f);
		exerciseId = getIntent().getStringExtra("id");

		// With a name extra, a local file in the video directory (name + .mp4) is preferred, and
		// the path extra is used only if that file is absent; e.g. name squat gives the video
		// directory + squat.mp4.
		if (getIntent().hasExtra("name")) {
			String name = getIntent().getStringExtra("name");
			videoPath = StoragePaths.getVideoDir() + name + ".mp4";
			if (!new File(videoPath).exists()) {
				videoPath = getIntent().getStringExtra("path");
			}
			videoController.setFileName(name);
		} else {
			videoPath = getIntent().getStringExtra("path");
		}
	}

	/**
	 * Set MediaPlayer null.
	 */
	final void releasePlayer() {
		// reset then release frees the native player. Clearing the field and setting the state to
		// 0 make the control methods return their defaults. Does nothing when there is no player.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playerState = 0;
		}
	}

	/**
	 * Start play.
	 */
	final void startPlayer() {
		// ask a running music player to pause
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);

		// Any earlier player is released first, so each surface creation gets a fresh player.
		releasePlayer();

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(playerListener);
			mediaPlayer.setOnVideoSizeChangedListener(playerListener);
			mediaPlayer.setOnCompletionListener(playerListener);
			mediaPlayer.setOnErrorListener(playerListener);
			mediaPlayer.setOnInfoListener(playerListener);
			mediaPlayer.setOnBufferingUpdateListener(playerListener);
			mediaPlayer.setOnVideoSizeChangedListener(playerListener);

			// Buffering progress restarts from 0 for the new source.
			bufferPercent = 0;
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation runs in the background; VideoPlayerListener.onPrepared then sets
			// playerState to 1 and either starts playback or seeks.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// Each setup failure goes down the same path as a player error: state -1, controller
			// and spinner hidden, timer stopped.
			playerListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			playerListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (Exception e) {
			playerListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Closes any open pause span and computes the whole seconds since startTime. For runs over 60
	 * seconds it adds them and their calories to today's plan row, inserts a record row and
	 * notifies CommitService. Returns the seconds saved, or 0 for a short run or a failure; e.g.
	 * 125 s at 0.5 per second gives 62 calories.
	 */
	private int saveExerciseRecord() {
		try {

			// A timer that never started begins now, which gives a duration of 0.
			if (startTime == 0) {
				startTime = SystemClock.elapsedRealtime();
			}

			// Time since the pause is added to startTime so the pause is not counted. E.g. started
			// at 100 s, paused at 160 s and saved at 200 s gives startTime 140 s and a duration of
			// 60 s, which is not over 60, so nothing is written.
			if (pauseTime != 0) {
				long pauseDuration = SystemClock.elapsedRealtime() - pauseTime;
				startTime += pauseDuration;
				pauseTime = 0;
			}

			long endTime = SystemClock.elapsedRealtime();
			// Integer division truncates to whole seconds, e.g. 61 999 ms gives 61.
			int duration = (int) ((endTime - startTime) / 1000);

			if (startTime <= 0) {
				return 0;
			}

			String date = DateUtils2
					.format(System.currentTimeMillis(), "yyyy-MM-dd");
			int calorie = (int) (caloriePerSecond * duration);

			if (duration > 60) {

				Uri planUri = PlanColumns.contentUri;

				String[] projection = { "duration",
						"calorie" };
				ContentValues values = new ContentValues();
				values.put("date", date);

				// The stored duration and calorie for this id and today are read, so the new
				// values are added to them; with no matching row the run's own values are written.
				// The update matches on id alone and sets date to today.
				Cursor cursor = getContentResolver().query(planUri,
						projection, "id=? AND date=?",
						new String[] { exerciseId, date }, null);

				if (cursor != null && cursor.moveToFirst()) {
					values.put("duration", duration
							+ cursor.getInt(0));
					values.put("calorie", calorie + cursor.getInt(1));
				} else {
					values.put("calorie", calorie);
					values.put("duration", duration);
				}

				CursorUtils.closeCursor(cursor);
				getContentResolver().update(planUri, values,
						"id=?", new String[] { exerciseId });
			}
			if (duration > 60) {

				ContentValues values = new ContentValues();
				values.put("id", exerciseId);
				values.put("type", 1);
				values.put("calorie", calorie);
				values.put("duration", duration);
				values.put("datetime", System.currentTimeMillis());
				values.put("date", date);
				values.put("status", 0);
				// The record row is inserted with status 0, and CommitService.requestRecord is
				// then called with the application context.
				getContentResolver().insert(RecordsColumns.CONTENT_URI, values);
				CommitService.requestRecord(getApplicationContext());

				return duration;
			}

		} catch (Exception e) {
			// Any failure is reported and the method falls through to return 0.
			ErrorReporter.report(e);
		}

		return 0;
	}

	/**
	 * Stops the timer and saves the record, then shows a non-cancelable result dialog with the
	 * saved seconds and their calories before pausing the player.
	 */
	final void finishExercise() {

		setTimerRunning(false);

		int duration = saveExerciseRecord();
		// Calories are recomputed from the returned duration, so a run of 60 s or less shows 0
		// seconds and 0 calories.
		int calorie = (int) (caloriePerSecond * duration);
		ExerciseResultFragment frag = new ExerciseResultFragment();
		frag.setCalories(calorie);
		frag.setDuration(duration);
		frag.setCancelable(false);
		BaseDialogFragment.show(getSupportFragmentManager(), frag);

		updateHomeListFlag();

		try {
			pause();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	/**
	 * Reads the HomeListFragment preference, defaulting to 0x11. If it is below 0x20, only its
	 * lowest bit is kept; e.g. 0x11 becomes 0x01 and 0x10 becomes 0. Values of 0x20 or more are
	 * left unchanged.
	 */
	private void updateHomeListFlag() {
		int flag = MyApplication.getInstance().getAppPrefs()
				.getInt("HomeListFragment", 0x11);
		if (flag < 0x20) {
			MyApplication.getInstance().getAppPrefs().edit()
					.putInt("HomeListFragment", 0x01 & flag).commit();
		}
	}

	@Override
	protected void onPause() {
		// getCurrentPosition returns 0 without a prepared player, and a 0 here means onResume will
		// not seek.
		savedPosition = getCurrentPosition();
		super.onPause();
		pause();
	}

	@Override
	public void onBackPressed() {
		// The activity is not closed here: the spinner is hidden and a confirm dialog is shown,
		// and EndDialogListener calls finishExercise.
		if (progressBar != null && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		ConfirmDialogFragment frag = ConfirmDialogFragment
				.newInstance(
						getString(R.string.ex_ifend),
						new EndDialogListener(this),
						null,
						null);
		BaseDialogFragment.show(getSupportFragmentManager(), frag);
	}

	/**
	 * elapsedRealtime base of the timer, moved forward by each pause span; 0 means unset.
	 */
	private long startTime;
	/**
	 * elapsedRealtime at which timing last stopped, or 0 while timing runs and before the first
	 * stop.
	 */
	private long pauseTime;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			try {
				// A saved base of 0 is replaced with the current time.
				startTime = savedInstanceState.getLong("base", startTime);
				if (startTime == 0) {
					startTime = SystemClock.elapsedRealtime();
				}

				pauseTime = savedInstanceState.getLong("tempbase", pauseTime);
				// Time passed since the saved pause moves the base forward, so time away from the
				// screen is not counted; timing stays paused from now until playback starts.
				if (pauseTime != 0) {
					long pauseDuration = SystemClock.elapsedRealtime()
							- pauseTime;
					startTime += pauseDuration;
					pauseTime = SystemClock.elapsedRealtime();
				}

				// A restored position is sought to in onResume.
				savedPosition = savedInstanceState.getInt("position",
						savedPosition);
			} catch (Exception e) {

			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {
			outState.putLong("base", startTime);

			// A missing pause time is set to now, so a later restore counts the time since saving
			// as a pause; e.g. saved at 300 s and restored at 330 s moves startTime forward by 30
			// s.
			if (pauseTime == 0) {
				pauseTime = SystemClock.elapsedRealtime();
			}
			outState.putLong("tempbase", pauseTime);

			// Position 0 is not stored, so a restore keeps the current field value.
			if (savedPosition > 0) {
				outState.putInt("position", savedPosition);
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the player is prepared, seekTo only parks the position in seekPosition.
		if (savedPosition != 0) {
			this.seekTo(savedPosition);
		}
	}

	/**
	 * Whether the timer is counting; setTimerRunning acts only when the requested state differs,
	 * so repeated calls do nothing.
	 */
	private boolean isTiming;

	/**
	 * Starting sets startTime if it is unset and shifts it forward by the time since pauseTime;
	 * stopping records pauseTime. E.g. start at 10 s, stop at 40 s and start at 55 s gives
	 * startTime 25 s, so at 70 s the elapsed time is 45 s.
	 */
	void setTimerRunning(boolean running) {

		if (running != isTiming) {
			if (running) {

				if (startTime == 0) {
					startTime = SystemClock.elapsedRealtime();
				}

				if (pauseTime != 0) {
					long pauseDuration = SystemClock.elapsedRealtime()
							- pauseTime;
					startTime += pauseDuration;
					pauseTime = 0;
				}

			} else {
				pauseTime = SystemClock.elapsedRealtime();
			}

			isTiming = running;
		}
	}

	@Override
	public void start() {
		// Ignored before onPrepared sets the state to 1 and after an error sets it to -1. Starting
		// also hides the spinner and starts timing.
		if (mediaPlayer != null && playerState > 0) {
			mediaPlayer.start();
			progressBar.setVisibility(View.GONE);

			setTimerRunning(true);
		}
	}

	@Override
	public void pause() {
		// Pauses the player only if it is playing, but always stops the timer, even when there is
		// no player.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}

		setTimerRunning(false);
	}

	@Override
	public int getDuration() {
		// Without a prepared player the duration reads -1, while the position below reads 0.
		return mediaPlayer != null && playerState > 0 ? mediaPlayer
				.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null && playerState > 0 ? mediaPlayer
				.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		// Before preparation the target is kept in seekPosition for onPrepared or surfaceChanged
		// to apply; once applied it is cleared to 0.
		if (mediaPlayer != null && playerState > 0) {
			mediaPlayer.seekTo(pos);
			seekPosition = 0;
		} else {
			seekPosition = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mediaPlayer != null && playerState > 0 ? bufferPercent : 0;
	}

}
