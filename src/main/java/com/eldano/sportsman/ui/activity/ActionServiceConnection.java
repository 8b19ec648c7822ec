/*
 * Keeps the activity's downloadController in step with the bound service. It is set from the
 * binder on connect and cleared to null on disconnect, so code using the field must handle null.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldano.sportsman.service.DownloadServiceImpl;

class ActionServiceConnection implements ServiceConnection {
	final ActionInfoActivity activity;

	ActionServiceConnection(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast directly, so a service returning any other binder type throws
		// ClassCastException here.
		activity.downloadController = (DownloadServiceImpl) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downloadController = null;
	}
}
