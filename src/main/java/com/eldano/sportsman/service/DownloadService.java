/*
 * Runs a DownloadManager driven by start intents with an int "type" and a "url". Type 6 enqueues a
 * URL not yet tracked, 3 cancels one task, 4 cancels and deletes one, and 7 cancels everything.
 * Types 3 and 4 stop the service once no tasks remain. onBind hands each client a new
 * DownloadServiceImpl, and onDestroy stops the dispatcher.
 */
package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.download.DownloadManager;
import com.eldano.sportsman.download.StorageUtils;

import java.io.IOException;

public class DownloadService extends Service {
	DownloadManager downloader;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadServiceImpl(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		downloader = new DownloadManager(this.getApplicationContext());

		try {
			// A storage setup failure is reported, and the service keeps running.
			StorageUtils.prepare();
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String url;
			switch (intent.getIntExtra("type", -1)) {
			case 3:
				url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(url)) {
					downloader.cancelTask(url);
					if (downloader.getTaskCount() == 0) {
						try {
							downloader.cancelAll();
							stopSelf();
						} catch (Exception e) {
							ErrorReporter.report(e);
						}
					}
				}
				break;
			case 4:
				url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(url)) {
					downloader.cancelAndDelete(url);
				}
				// This count check runs even when the URL is empty, so a type 4 intent without a
				// URL still stops an idle service.
				if (downloader.getTaskCount() == 0) {
					try {
						downloader.stopDispatcher();
						stopSelf();
					} catch (Exception e) {
						ErrorReporter.report(e);
					}
				}
				break;
			case 6:
				url = intent.getStringExtra("url");
				final String id = intent.getStringExtra("id");
				final String name = intent.getStringExtra("name");
				final String path = intent.getStringExtra("path");
				// Enqueuing needs a non-empty URL, and a URL that is already tracked is skipped so
				// no duplicate task is created.
				if (!TextUtils.isEmpty(url) && !downloader.hasTask(url)) {
					downloader.enqueue(url, id, name, path);
				}
				break;
			case 7:
				try {
					downloader.cancelAll();
					downloader.stopDispatcher();
					stopSelf();
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			downloader.stopDispatcher();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onDestroy();
	}

}
