/*
 * Shows one course's details and drives the download of its video. Course fields come from the
 * courses provider through loader 19 into bindCursor, which either posts them for showDetail or
 * starts a CourseInfoLoadTask to fetch them. The video URL set in showDetail gates the start and
 * download taps. refreshState reads the plan row for the same id and reconciles its status column
 * with the file on disk: 0 not downloaded, 1 downloading, 2 done. handleDownload moves that status
 * while starting DownloadService.
 */
package com.eldano.sportsman.ui.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.CoursesColumns;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.download.StorageUtils;
import com.eldano.sportsman.image.ImageLoaderHelper;
import com.eldano.sportsman.network.course.CourseDetail;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;
import com.eldano.sportsman.ui.dialog.UpdateDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.widget.CircularProgress;

/**
 * LoaderCallbacks is used raw, so onLoadFinished receives an Object and must cast it.
 */
public class CourseInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

	private ImageView courseIcon;
	private String coverUrl;
	String courseId;
	private String courseName;
	/**
	 * Registered only between onStart and onStop, so download broadcasts reach this screen only
	 * while it is visible.
	 */
	private BroadcastReceiver receiver = new CourseDownloadReceiver(this);
	/**
	 * Calories divided by duration, handed to Video2Activity as "percal".
	 */
	private float caloriePerSecond;
	/**
	 * Non-null while a fetch is running, which keeps bindCursor from starting a second one;
	 * onPause cancels and clears it.
	 */
	private CourseInfoLoadTask loadingTask;
	private String videoUrl;
	/**
	 * Mirrors the plan row's status column; handleDownload acts on 0 and 1 only.
	 */
	int downloadState;

	View downloadView;
	CircularProgress progressBar;
	ImageView downloadIcon, cancelButton;
	TextView percentText;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		bindCursor(loader, (Cursor) data);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.la_courseinfo);
		query.v(R.id.btn_back).clicked(this);

		courseName = getIntent().getStringExtra("name");
		query.v(R.id.header).text(courseName);

		courseId = getIntent().getStringExtra("id");
		cancelButton = ((ImageView) query.v(R.id.btn_cancel).clicked(this).getView());

		downloadView = query.v(R.id.download).getView();
		progressBar = ((CircularProgress) query.v(R.id.downloadgress).getView());
		downloadIcon = ((ImageView) query.v(R.id.downloadicon).getView());
		percentText = ((TextView) query.v(R.id.pertext).getView());

		coverUrl = getIntent().getStringExtra("cover");

		ErrorReporter.log("courseinfoactivity", "1 " + courseName + " " + coverUrl + " " + courseId);

		courseIcon = (ImageView) findViewById(R.id.icon);
		try
		{
			// The runnable runs after initViews returns; any exception from posting it is
			// swallowed.
			getHandler().post(new CourseRefreshRunnable(this));
		}
		catch (Exception exception)
		{
		}
		// bindCursor destroys loader 19 after its first result, so it is normally absent here;
		// restartLoader makes a still-registered loader query again rather than replay an old
		// cursor.
		if (getLoaderManager().getLoader(19) == null)
		{
			getLoaderManager().initLoader(19, null, this);
		}
		else
		{
			getLoaderManager().restartLoader(19, null, this);
		}

	}

	@SuppressWarnings("deprecation")
	final void refreshState() {
		// Column index 4 is status, read below.
		Cursor c = getContentResolver().query(PlanColumns.contentUri,
				new String[] { "duration", "calorie", "date", "sindex", "status" }, "id=?",
				new String[] { courseId }, null);
		// Without the query helper nothing is changed; the cursor is still closed.
		if (query == null)
		{
			CursorUtils.closeCursor(c);
			return;
		}

		if (c != null && c.moveToFirst())
		{

			query.v(R.id.starttext).text(R.string.cou_added);
			// The "added" tag makes a start tap open the video player.
			query.v(R.id.start).clicked(this).tag("added");

			cancelButton.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.VISIBLE);

			downloadState = c.getInt(4);
			progressBar.setProgress(0);
			// && binds tighter than ||, so status 1 joins this branch only when the file is
			// already present; e.g. status 1 with the file on disk is rewritten to 2 and shows the
			// done icon.
			if (downloadState == 0 || downloadState == 1 && StorageUtils.checkFile(courseName + ".mp4", StorageUtils.downloadDir, 1024))
			{
				// 标识为没有下载, or a download that ended while the screen was away
				if (StorageUtils.checkFile(courseName + ".mp4", StorageUtils.downloadDir, 1024))
				{
					// 表示已经有文件存在,就直接显示为已完成.

					ContentValues cv = new ContentValues();
					cv.put("status", 2);
					getContentResolver().update(PlanColumns.contentUri, cv, "id=?", new String[] { courseId });

					downloadState = 2;
					downloadIcon.setImageResource(R.drawable.course_ok);
				}
				else
				{
					downloadIcon.setImageResource(R.drawable.course_download);
				}
			}
			else if (downloadState == 1)
			{
				// 标识为正在下载,则我显示正在下载图标,
				downloadIcon.setImageResource(R.drawable.course_download);
			}
			else
			{
				// Reached for status 2 or any other value; a missing file resets the row to 0 so
				// it can be downloaded again.
				if (!StorageUtils.checkFile(courseName + ".mp4", StorageUtils.downloadDir, 1024))
				{
					ContentValues cv = new ContentValues();
					cv.put("status", 0);
					getContentResolver().update(PlanColumns.contentUri, cv, "id=?", new String[] { courseId });

					downloadState = 0;
					downloadIcon.setImageResource(R.drawable.course_download);

				}
				else
				{
					downloadIcon.setImageResource(R.drawable.course_ok);
				}
			}
			// The download control takes taps only when a plan row exists.
			downloadView.setOnClickListener(this);
		}
		else
		{
			query.v(R.id.starttext).text(R.string.cou_none);
			// The "none" tag makes a start tap open UpdateDialog instead of the player.
			query.v(R.id.start).clicked(this).tag("none");

			cancelButton.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
		}
		CursorUtils.closeCursor(c);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must stay paired with the unregisterReceiver call in onStop; unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		registerReceiver(receiver, new IntentFilter("com.eldano.sportsman.service.UPDATE"));
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(receiver);
	}

	/**
	 * Acts on the current downloadState: 0 starts a download or marks an existing file done, 1
	 * stops it, and 2 does nothing.
	 */
	private void handleDownload(String url) {

		switch (downloadState) {
		case 0:
			try
			{

				// An existing file is marked done straight away and no service is started.
				if (StorageUtils.checkFile(courseName + ".mp4", StorageUtils.downloadDir, 1024))
				{

					// 表示已经有文件存在,就直接显示为已完成.

					ContentValues cv = new ContentValues();
					cv.put("status", 2);
					getContentResolver().update(PlanColumns.contentUri, cv, "id=?", new String[] { courseId });

					downloadState = 2;
					downloadIcon.setImageResource(R.drawable.course_ok);
				}
				else
				{
					// The row moves to 1 with the field, so the screen opened again shows the
					// download running.
					ContentValues cv = new ContentValues();
					cv.put("status", 1);
					getContentResolver().update(PlanColumns.contentUri, cv, "id=?", new String[] { courseId });
					Intent service = new Intent(getApplicationContext(), DownloadService.class);
					// Type 6 carries the url, course id, target directory and file name.
					service.putExtra("type", 6);
					service.putExtra("url", url);
					service.putExtra("id", courseId);
					service.putExtra("path", StorageUtils.downloadDir);
					service.putExtra("name", courseName + ".mp4");
					startService(service);

					// The percentage text takes the icon's place until progress broadcasts update
					// it.
					percentText.setText("0%");
					downloadIcon.setVisibility(View.GONE);
					percentText.setVisibility(View.VISIBLE);

					downloadState = 1;
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		break;
		case 1:

			Intent service = new Intent(getApplicationContext(), DownloadService.class);
			// Only the url is sent with type 3; afterwards the row goes back to 0 and the icon,
			// text and progress are reset.
			service.putExtra("type", 3);
			service.putExtra("url", url);
			startService(service);

			ContentValues cv = new ContentValues();
			cv.put("status", 0);
			getContentResolver().update(PlanColumns.contentUri, cv, "id=?", new String[] { courseId });

			downloadState = 0;
			downloadIcon.setImageResource(R.drawable.course_download);
			downloadIcon.setVisibility(View.VISIBLE);

			percentText.setVisibility(View.GONE);
			percentText.setText("");

			progressBar.setProgress(0);
			break;
		default:

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingTask != null)
		{
			// bindCursor may start a new task once the loader runs again.
			loadingTask.cancel();
			loadingTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_cancel:
			String content = this.getString(R.string.cou_delete);
			// The confirmation text is cou_delete; confirming goes to a CourseRemoveClickListener
			// bound to this activity.
			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(content, new CourseRemoveClickListener(this), null, null);
			BaseDialogFragment.show(getSupportFragmentManager(), dialog);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.start:
			// videoUrl stays null until showDetail runs, so until then start and download taps
			// are ignored.
			if (videoUrl == null)
				return;

			if ("added".equals(v.getTag()))
			{
				if (videoUrl != null)
				{
					Intent intent = new Intent(getApplicationContext(), Video2Activity.class);
					// The stored video path is turned into a full GET URL before the player gets
					// it.
					intent.putExtra("path", HttpClientFactory.buildOssUrlWithHost(videoUrl, "GET", "videos"));
					intent.putExtra("name", courseName);
					intent.putExtra("id", courseId);
					intent.putExtra("percal", caloriePerSecond);
					startActivity(intent);
				}
			}
			else
			{
				Intent intent = new Intent(this, DialogActivity.class);
				intent.putExtra("fragmentname", UpdateDialog.class.getName());
				startActivity(intent);
			}
			break;
		case R.id.download:

			// Download taps before showDetail has run are ignored.
			if (videoUrl != null)
			{
				handleDownload(videoUrl);
			}
			break;
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Uri uri = CoursesColumns.contentUri;
		// The order of this array fixes the column indexes bindCursor reads.
		String[] projection = new String[] { "calorie", "duration", "description", "lever",
				"image", "name", "video", "equipment", "coach_id",
				"coach_avatar", "coach_name", "coach_description", };

		return new CursorLoader(this, uri, projection, "id=?", new String[] { courseId }, null);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	final void showDetail(CourseDetail course) {
		try
		{
			videoUrl = course.video;
			String time = new StringBuilder().append(course.duration / 60).append("min").toString();
			query.v(R.id.cal).text(new StringBuilder().append(course.calorie).append("cal").toString());
			query.v(R.id.time).text(time);
			// Float division: e.g. 300 calories over 600 gives 0.5; a duration of 0 yields
			// Infinity or NaN, not an exception.
			caloriePerSecond = (float) course.calorie / (float) course.duration;
			query.v(R.id.equ).text(getString(R.string.cou_equ, course.equipment));
			query.v(R.id.name).text(course.name);
			((RatingBar) query.v(R.id.rating).getView()).setRating(course.lever);
			query.v(R.id.content).text(course.description);

			String coverPath = course.image;
			ImageView avatarView = (ImageView) query.v(R.id.avatar).getView();
			// Cover and coach avatar URLs are built by different HttpClientFactory helpers.
			ImageLoaderHelper.getInstance().displayImage(HttpClientFactory.buildVideoUrl(coverPath, "videos"), courseIcon);
			ImageLoaderHelper.getInstance().displayImage(HttpClientFactory.buildOssUrl(course.coachAvatar, "@!300x300", "avatars"), avatarView);

			query.v(R.id.text).text(course.coachName);
			query.v(R.id.text2).text(course.coachDescription);
		}
		catch (Exception e)
		{
			// Any exception is reported, and views not yet set keep their previous content.
			ErrorReporter.report(e);
		}
	}

	public void bindCursor(Loader loader, Cursor cursor) {
		CourseDetail course = new CourseDetail();

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				// The image column decides whether cached details are usable.
				course.image = cursor.getString(4);

				// An empty image means no cached details, so the task starts with a loading
				// dialog.
				if (course.image == null || course.image.length() == 0)
				{
					if (loadingTask == null)
					{
						loadingTask = new CourseInfoLoadTask(this);
						query.task(loadingTask.dialog(R.string.dialog_loading));
					}

				}
				else
				{
					// Indexes follow the projection in onCreateLoader.
					course.video = cursor.getString(6);
					course.calorie = cursor.getInt(0);
					course.duration = cursor.getInt(1);
					course.equipment = cursor.getString(7);
					course.lever = cursor.getInt(3);
					course.description = cursor.getString(2);
					course.name = cursor.getString(5);
					course.coachId = cursor.getString(8);
					course.coachAvatar = cursor.getString(9);
					course.coachDescription = cursor.getString(11);
					course.coachName = cursor.getString(10);

					// Posted so the views are filled from the handler rather than inside the
					// loader callback.
					getHandler().post(new CourseDetailRunnable(this, course));

				}
			}
		}

		// Refresh from the server unless a load is already running
		if (loadingTask == null)
		{
			loadingTask = new CourseInfoLoadTask(this);
			query.task(loadingTask);
		}
		// Destroying the loader stops later provider changes from calling bindCursor again.
		getLoaderManager().destroyLoader(19);
	}

}
