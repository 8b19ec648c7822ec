/*
 * Binder given to clients of UpdateService: it starts a download only when no update thread is
 * alive, and can cancel and clear the current one.
 */
package com.eldano.sportsman.service;

import android.os.Binder;

public class UpdateBinder extends Binder {

	final UpdateService service;

	public UpdateBinder(UpdateService service) {
		this.service = service;
	}

	public void startDownload(String url, String savePath) {
		if (service.updateThread == null || !service.updateThread.isAlive()) {
			// A thread that already finished is cancelled before startUpdate is called.
			if (service.updateThread != null) {
				service.updateThread.cancel();
			}
			service.startUpdate(url, savePath);
		}
	}

	public void cancelDownload() {
		if (service.updateThread != null) {
			service.updateThread.cancel();
			service.updateThread = null;
		}
	}
}
