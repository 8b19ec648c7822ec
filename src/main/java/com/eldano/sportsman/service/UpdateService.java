/*
 * Downloads an app update on a FileDownloader thread that reports through UpdateHandler. Clients
 * bind to get an UpdateBinder, which is created on first bind and dropped on unbind so the next
 * bind gets a fresh one. startUpdate starts the download thread, and onDestroy cancels it if it is
 * still running.
 */
package com.eldano.sportsman.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.eldano.sportsman.download.FileDownloader;

public class UpdateService extends Service {

	private UpdateBinder binder;
	Handler handler = new UpdateHandler(this);
	FileDownloader updateThread;
	private int progressMax;

	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null) {
			binder = new UpdateBinder(this);
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.progressMax = 50;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateThread != null && updateThread.isAlive()) {
			updateThread.cancel();
			updateThread = null;
		}
		if (binder != null){
			binder = null;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		binder = null;
		return super.onUnbind(intent);
	}

	final void startUpdate(String url, String filename) {
		// The thread receives the service's handler so its progress reaches UpdateHandler.
		this.updateThread = new FileDownloader(this, url, filename, handler);
		this.updateThread.start();
	}
}
