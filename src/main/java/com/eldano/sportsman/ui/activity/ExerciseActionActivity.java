/*
 * Runs one workout session for the plan id passed in the intent. It loads that plan's exercise
 * rows, steps through each exercise and each of its sets, and plays a muted looping video for each
 * exercise on a surface. On finishing, it works out the elapsed time and a share of the calorie
 * goal, then stores them. The shared fields currentIndex, remainingSets, stage, elapsedBase and
 * pauseStart tie the loader, click handlers and the two handlers together. Loading must finish
 * before any advance, because advanceExercise and the help button read the exercises list.
 */
package com.eldano.sportsman.ui.activity;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.RecordsColumns;
import com.eldano.sportsman.data.SectionsColumns;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.service.AudioBinder;
import com.eldano.sportsman.service.AudioService;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.animation.ProgressAnimation;
import com.eldano.sportsman.ui.course.ActionListFragment;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;
import com.eldano.sportsman.ui.dialog.ExerciseInfoFragment;
import com.eldano.sportsman.ui.dialog.ExerciseResultFragment;
import com.eldano.sportsman.ui.dialog.TipDialogFragment;
import com.eldano.sportsman.ui.dialog.VolumeDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DateUtils2;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.download.StorageUtils;
import com.eldano.sportsman.toast.ToastHelper;
import com.eldano.sportsman.widget.CircularProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExerciseActionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
		SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Calorie total for the whole plan, from the "cal" extra (0 if absent). finishWorkout scales
	 * it by the share of sets completed.
	 */
	private int calorieGoal;
	/**
	 * Stays null until the service connection sets it, so onStop checks it before stopping audio.
	 */
	AudioBinder playbackService;
	SurfaceView videoView;
	MediaPlayer mediaPlayer;
	private TextView indexText;
	// 保存开始时间
	long elapsedBase;
	// Pause暂停时的时间（用于防止计算总时间出现偏差）
	long pauseStart;
	TextView countText;
	TextView countMaxText;
	TextView timeCountText;
	TextView preText;
	Chronometer timer;
	CircularProgress progressBar;
	ProgressAnimation progressAnimation;
	int restInterval;
	private String exerciseId;
	List<DownloadItem> exercises;
	int completedSets;
	int remainingSets;
	int currentIndex;
	RepeatCounter repeatCounter;
	PhaseSequence phaseSequence;
	PhasePair currentHint;
	private String videoPath;
	private AudioManager audioManager;
	/**
	 * While non-zero, onPause, onResume and surfaceCreated leave the media player untouched.
	 */
	boolean timerRunning;
	int playbackBlocked = 0;
	/**
	 * -1 makes onClick ignore every button. onActivityResult sets it to 4, and the next button is
	 * ignored in stages 3 and 4.
	 */
	int stage = -1;
	private DialogInterface.OnCancelListener cancelListener = new ExerciseCancelListener(this);
	Handler uiHandler = new Handler(new ExerciseActionCallback(this));
	Handler timerHandler = new ExerciseActionHandler(this);
	private ServiceConnection serviceConnection = new ExerciseServiceConnection(this);

	@Override
	protected void setUpContent() {
		// Keeps the display on for the whole session, not only while the video plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.la_exaction);

		Intent intent = getIntent();
		exerciseId = intent.getStringExtra("id");
		restInterval = intent.getIntExtra("restinterval", 30);
		calorieGoal = intent.getIntExtra("cal", 0);

		videoView = (SurfaceView) findViewById(R.id.videoview);
		videoView.getHolder().setKeepScreenOn(true);
		videoView.getHolder().addCallback(this);

		query.v(R.id.sound).clicked(this);
		query.v(R.id.help).clicked(this);
		query.v(R.id.pause).clicked(this);
		query.v(R.id.next).clicked(this);
		query.v(R.id.menu).clicked(this);
		query.v(R.id.btn_back).text(R.string.ex_end).background(0).clicked(this);

		// Reset here so a new session starts with no timer base, no pause in progress and no
		// completed sets.
		stage = -1;
		pauseStart = 0;
		elapsedBase = 0;
		completedSets = 0;
		timerRunning = false;

		indexText = (TextView) query.v(R.id.btn_cancel).visible().getView();
		countText = (TextView) query.v(R.id.count).getView();
		countMaxText = (TextView) query.v(R.id.countmax).getView();
		timeCountText = (TextView) query.v(R.id.timecount).getView();
		preText = (TextView) query.v(R.id.pretext).getView();
		timer = (Chronometer) query.v(R.id.time).getView();
		progressBar = (CircularProgress) query.v(R.id.progress).getView();
		// Loads the font from the app assets each time the screen is built.
		Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		countText.setTypeface(tf, Typeface.BOLD);
		countMaxText.setTypeface(tf);
		timeCountText.setTypeface(tf, Typeface.BOLD);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadExercises(loader, (Cursor) data);
	}

	/**
	 * Updates the position label and the per-set phase sequence, and resets the circular progress
	 * to an empty 500 ms linear animation. It does not touch the video; advanceExercise prepares
	 * the player separately.
	 */
	private void showExercise(DownloadItem exercise) {
		indexText.setText((currentIndex + 1) + "/" + exercises.size());
		// Set number shown for this exercise, counting from 1. For example, groupCount 3 with
		// remainingSets 3 gives set 1, and remainingSets 1 gives set 3.
		int counted = exercise.groupCount - remainingSets + 1;
		// Both branches build the same PhaseSequence. They differ only in which views show: a
		// count of 0 shows the time counter, and any other count shows the count and maximum
		// labels.
		if (exercise.count == 0) {
			// 计时
			phaseSequence = new PhaseSequence(counted, exercise.groupCount);
			countText.setVisibility(View.GONE);
			countMaxText.setVisibility(View.GONE);
			timeCountText.setVisibility(View.VISIBLE);
		} else {
			// 计数
			phaseSequence = new PhaseSequence(counted, exercise.groupCount);
			countText.setVisibility(View.VISIBLE);
			countMaxText.setVisibility(View.VISIBLE);
			timeCountText.setVisibility(View.GONE);
		}
		progressBar.setProgress(0);
		progressAnimation = new ProgressAnimation(progressBar, 0, 0);
		progressAnimation.setDuration(500);
		progressAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Moves to the next set or the next exercise and signals uiHandler. Example with 3 exercises:
	 * currentIndex 2 and remainingSets 1 fail both tests and send message 5. After loading,
	 * currentIndex -1 and remainingSets 0 pass the first test and move to index 0.
	 */
	final void advanceExercise() {
		if (exercises != null && (currentIndex < exercises.size() - 1 || remainingSets > 1)) {
			// While sets remain, the same exercise is shown again with one fewer set left, the last
			// exercise too.
			if (remainingSets > 1) {
				remainingSets--;
				showExercise(exercises.get(currentIndex));
				this.uiHandler.sendEmptyMessage(0);
			} else {
				// 下一个动作
				currentIndex++;
				DownloadItem exercise = exercises.get(currentIndex);
				remainingSets = exercise.groupCount;
				// Index 0 takes priority, so a one-exercise plan gets "prefirst" rather than
				// "prelast".
				if (currentIndex == 0) {
					currentHint = new PhasePair("prefirst", remainingSets);
				} else if (currentIndex == exercises.size() - 1) {
					currentHint = new PhasePair("prelast", remainingSets);
				} else {
					currentHint = new PhasePair("prenext", remainingSets);
				}
				videoPath = StoragePaths.getGroupVideoPath() + exercise.video;
				showExercise(exercise);
				// Each new exercise needs a fresh player for its own video file; a repeated set
				// reuses the running one.
				try {
					preparePlayer();
				} catch (IOException e) {
					// status
					Uri uri = PlanColumns.contentUri;
					// An unreadable video resets the plan's status to 0 so it can be downloaded
					// again.
					ContentValues values = new ContentValues();
					values.put("status", 0);
					getContentResolver().update(uri, values, "id=?", new String[] { exerciseId });
					ToastHelper.showToast(this, "播放视频出错，请重新开始并下载");
					ErrorReporter.report(e);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
				// Sent even when the player failed, so the session still moves on to the new
				// exercise.
				this.uiHandler.sendEmptyMessage(6);
			}
		} else {
			// Reached after the last set of the last exercise.
			this.uiHandler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onBackPressed() {
		// Ending is confirmed through a dialog; the click listener decides what happens next.
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.ex_ifend),
				new ExerciseDialogClickListener(this), null, null);
		BaseDialogFragment.show(getSupportFragmentManager(), dialog);
	}

	/**
	 * Adds this session to today's plan totals and queues a record for upload. Nothing is written
	 * when duration is 0, and any failure is reported and swallowed.
	 */
	private void saveWorkout(int duration, int cal) {
		try {
			String today = DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd");
			if (duration > 0) {
				Uri uri = PlanColumns.contentUri;
				String[] projection = { "duration", "calorie" };
				ContentValues values = new ContentValues();
				values.put("date", today);
				// The lookup matches both id and today's date, so totals from an earlier day are
				// replaced rather than added to.
				Cursor cursor = getContentResolver().query(uri, projection, "id=? AND date=?",
						new String[] { exerciseId, today }, null);
				if (cursor != null && cursor.moveToFirst()) {
					int lastDuration = cursor.getInt(0);
					int lastCalorie = cursor.getInt(1);
					// Example: 600 s and 50 cal already stored today plus 300 s and 20 cal now
					// gives 900 and 70.
					values.put("duration", duration + lastDuration);
					values.put("calorie", cal + lastCalorie);
				} else {
					values.put("calorie", cal);
					values.put("duration", duration);
				}
				CursorUtils.closeCursor(cursor);
				// The update matches on id only, so it rewrites the plan row whatever date it held
				// before.
				getContentResolver().update(uri, values, "id=?", new String[] { exerciseId });
			}
			if (duration > 0) {
				// recordlogs
				ContentValues values = new ContentValues();
				values.put("id", exerciseId);
				values.put("type", 2);
				values.put("calorie", cal);
				values.put("duration", duration);
				values.put("datetime", System.currentTimeMillis());
				values.put("date", today);
				// Status 0 marks the record as not yet sent; requestRecord asks CommitService to
				// send pending records.
				values.put("status", 0);// 提交状态
				getContentResolver().insert(RecordsColumns.CONTENT_URI, values);
				CommitService.requestRecord(getApplicationContext());// 提交
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Stops both handlers, works out the session's length and calories, saves them if any set was
	 * done, and shows a result dialog that cannot be dismissed by Back.
	 */
	final void finishWorkout() {
		timerHandler.sendEmptyMessage(1);
		uiHandler.sendEmptyMessage(2);
		int duration = 0;
		int cal = 0;
		// With no start time yet, the base becomes now, so duration comes out as 0.
		if (elapsedBase == 0) {
			// 尚未开始计时
			elapsedBase = SystemClock.elapsedRealtime();
		}
		if (pauseStart != 0) {
			// 扣除暂停时间
			elapsedBase += SystemClock.elapsedRealtime() - pauseStart;
			pauseStart = 0;
		}
		if (exercises != null) {
			duration = (int) ((SystemClock.elapsedRealtime() - elapsedBase) / 1000);
			int totalSets = 0;
			int size = exercises.size();
			for (int i = 0; i < size; i++) {
				DownloadItem exercise = exercises.get(i);
				totalSets += exercise.groupCount;
			}
			if (completedSets > 0) {
				// Integer share of the goal. Example: goal 90, 4 of 12 sets done gives 90*4/12 =
				// 30.
				cal = calorieGoal * completedSets / totalSets;
				saveWorkout(duration, cal);
			}
		}
		ExerciseResultFragment fragment = new ExerciseResultFragment();
		fragment.setCalories(cal);
		fragment.setDuration(duration);
		fragment.setCancelable(false);
		BaseDialogFragment.show(getSupportFragmentManager(), fragment);
		updateHintCounter();
	}

	private void updateHintCounter() {
		// With the default 17, the stored value becomes 17 & 1 = 1. Values of 32 or more are left
		// unchanged.
		int c = MyApplication.getInstance().getAppPrefs().getInt("HomeListFragment", 17);
		if (c < 32) {
			MyApplication.getInstance().getAppPrefs().edit().putInt("HomeListFragment", c & 1).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons do nothing until stage leaves -1.
		if (stage != -1) {
			switch (v.getId()) {
			case R.id.pause:
				// Pause, sound and help each send timer message 1 and UI message 2 before opening
				// their dialog. The dialogs share cancelListener.
				timerHandler.sendEmptyMessage(1);
				uiHandler.sendEmptyMessage(2);
				TipDialogFragment tipDialogFragment = new TipDialogFragment();
				tipDialogFragment.setCancelListener(cancelListener);
				BaseDialogFragment.show(getSupportFragmentManager(), tipDialogFragment);
				break;
			case R.id.next:
				if (stage != 4 && stage != 3) {
					uiHandler.sendEmptyMessage(2);
					uiHandler.sendEmptyMessage(4);
				}
				break;
			case R.id.sound:
				this.timerHandler.sendEmptyMessage(1);
				this.uiHandler.sendEmptyMessage(2);
				final VolumeDialog dialog = new VolumeDialog();
				dialog.setCancelable(false);
				dialog.setCancelListener(this.cancelListener);
				// Request code 1 lets the volume dialog report back to this screen.
				BaseDialogFragment.showWithRequestCode(getSupportFragmentManager(), dialog, 1);
				break;
			case R.id.help:
				timerHandler.sendEmptyMessage(1);
				uiHandler.sendEmptyMessage(2);
				videoView.setVisibility(View.INVISIBLE);
				if (currentIndex < exercises.size()) {
					// Before the first advance, currentIndex is -1; clamping to 0 shows the first
					// exercise instead.
					DownloadItem exercise = exercises.get(Math.max(currentIndex, 0));
					ExerciseInfoFragment infoFragment = new ExerciseInfoFragment();
					infoFragment.setExercise(exercise);
					infoFragment.setCancelListener(cancelListener);
					BaseDialogFragment.show(getSupportFragmentManager(), infoFragment);
				}
				break;
			case R.id.menu:
				uiHandler.sendEmptyMessage(2);
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("fragmentname", ActionListFragment.class.getName());
				intent.putExtra("id", exerciseId);
				// The chosen position comes back through onActivityResult with request code 0.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.slide_up_in, R.anim.hold);
				break;
			case R.id.btn_back:
				onBackPressed();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Setting currentIndex to one less than the chosen position, with a single set left,
			// makes the next advanceExercise land on that position. Example: result 2 gives
			// currentIndex 1, and the next advance moves to 2 with its full set count.
			currentIndex = data.getIntExtra("result", currentIndex) - 1;
			remainingSets = 1;
			stage = 4;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces any existing player with a new one for videoPath. The video plays muted and looping
	 * on the surface. Preparation is synchronous, and an unreadable file throws IOException to the
	 * caller. With a null path, nothing happens.
	 */
	public void preparePlayer() throws IOException {
		if (videoPath != null) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
			// Volume 0 keeps the video silent; spoken prompts go through the bound audio service.
			mediaPlayer.setVolume(0, 0);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setDisplay(videoView.getHolder());
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent();
		intent.setClass(this, AudioService.class);
		// Bound on every start and unbound in onStop, so the binding matches the visible lifetime.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		if (playbackService != null) {
			playbackService.stopAudio();
		}
		unbindService(serviceConnection);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Video is paused with the screen and resumed in onResume, unless playback is blocked.
		if (playbackBlocked == 0 && mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		uiHandler.sendEmptyMessage(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playbackBlocked == 0 && mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the native player; the order of stop, reset and release matches preparePlayer.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (playbackBlocked == 0) {
			try {
				preparePlayer();
			} catch (Exception e) {
				// A missing external storage card is the likely cause, so only that case gets a
				// message; every failure is reported.
				if (!StorageUtils.isExternalStorageAvailable()) {
					Toast.makeText(this, "未发现SD卡", Toast.LENGTH_SHORT).show();
				}
				ErrorReporter.report(e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Uri uri = SectionsColumns.CONTENT_URI;
		// Column order must match the indexes 0 to 10 read in loadExercises.
		String[] projection = new String[] { "id", "name", "cover", "video", "exgroup", "count", "duration",
				"video_duration", "body_part", "lever", "description" };
		return new CursorLoader(this, uri, projection, "gid=?", new String[] { exerciseId }, null);
	}

	/**
	 * Turns the cursor rows into the exercise list. Then it resets the position to before the
	 * first exercise and posts message 4 after one second. An empty cursor leaves the list
	 * unchanged and posts nothing. Loader 51 is destroyed in either case so it does not deliver
	 * again.
	 */
	public void loadExercises(Loader<Cursor> cursorLoader, Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			List<DownloadItem> exerciseItems = new ArrayList<DownloadItem>();
			DownloadItem item;
			do {
				item = new DownloadItem();
				item.id = cursor.getString(0);
				item.name = cursor.getString(1);
				item.cover = cursor.getString(2);
				item.video = cursor.getString(3);
				item.groupCount = cursor.getInt(4);
				item.count = cursor.getInt(5);
				item.duration = cursor.getInt(6);
				item.videoDuration = cursor.getInt(7);
				item.bodyPart = cursor.getString(8);
				item.lever = cursor.getInt(9);
				item.description = cursor.getString(10);
				exerciseItems.add(item);
			} while (cursor.moveToNext());
			if (exerciseItems.size() > 0) {
				exercises = exerciseItems;
				currentIndex = -1;
				remainingSets = 0;
				this.uiHandler.sendEmptyMessageDelayed(4, 1000L);
			}
		}
		getLoaderManager().destroyLoader(51);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.audioManager != null) {
			try {
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					// The volume keys adjust the notification stream with the system volume panel
					// and consume the key. Other keys, and keys pressed after an error, go to the
					// default handling.
					this.audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					this.audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
					return true;
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
