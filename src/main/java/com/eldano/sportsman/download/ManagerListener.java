/*
 * Listener given to each DownloadTask that turns its progress into UPDATE broadcasts, passes
 * completion to DownloadManager.onTaskFinished and shows or reports errors.
 */
package com.eldano.sportsman.download;

import android.content.Intent;
import android.widget.Toast;

import com.eldano.sportsman.util.ErrorReporter;

import java.io.IOException;

class ManagerListener implements DownloadListener {

	final DownloadManager manager;

	/**
	 * Percent last broadcast; starts at 0, so no update is sent until the percent moves off 0.
	 */
	long lastProgress;

	ManagerListener(DownloadManager manager) {
		this.manager = manager;
		this.lastProgress = 0;
	}

	@Override
	public void onDownloadPrepared(final DownloadTask task) {
	}

	@Override
	public void onDownloadStart(final DownloadTask task) {
		// Broadcasts type 0 only when the percent changes, with text such as "12kb/s | 45%" when
		// speed is 12 and percent 45.
		if (lastProgress != task.getPercent()) {
			lastProgress = task.getPercent();
			Intent sendIntent = new Intent("com.eldano.sportsman.service.UPDATE");
			sendIntent.putExtra("type", 0);
			sendIntent.putExtra("process_speed", task.getSpeed()
					+ "kb/s | " + task.getPercent() + "%");
			sendIntent.putExtra("process_progress", task.getPercent());
			sendIntent.putExtra("id", task.getLabel());
			manager.context.sendBroadcast(sendIntent);
		}
	}

	@Override
	public void onDownloadFinished(DownloadTask task) {
		manager.onTaskFinished(task);
	}

	@Override
	public void onDownloadError(DownloadTask task, Throwable err) {
		if (err != null) {
			// IOExceptions are only reported, while other errors appear to the user as a long
			// toast with their message.
			if (err instanceof IOException) {
				ErrorReporter.report(err);
			} else {
				Toast.makeText(manager.context.getApplicationContext(),
						err.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
