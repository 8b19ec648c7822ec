/*
 * Keeps UpdateDialog's service field in step with the binding: it is set on connect and cleared on
 * disconnect, and the dialog checks it before each download call.
 */
package com.eldano.sportsman.ui.dialog;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldano.sportsman.service.UpdateBinder;

class UpdateServiceConnection implements ServiceConnection {
	final UpdateDialog dialog;

	UpdateServiceConnection(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires UpdateService to return an UpdateBinder when it is bound.
		dialog.service=(UpdateBinder) service ;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// 服务断开时置为 null
		dialog.service=null ;
	}
}
