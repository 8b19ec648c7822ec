/*
 * Queues background upload tasks for plans, records and the push client id on a CocoQuery,
 * selected by boolean flags in the start intent. requestRecord and requestClientId set their flag
 * in a static pending Bundle that is shared across starts, then send that bundle as extras.
 * scheduleNext sets a wake-up alarm while flags remain pending; otherwise it cancels the alarm and
 * stops the service. onDestroy drops the pending bundle.
 */
package com.eldano.sportsman.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.eldano.sportsman.MyApplication;

public class CommitService extends Service {

	PlanCommitTask planTask;
	RecordCommitTask recordTask;
	ClientIdCommitTask clientIdTask;
	private static Bundle pendingExtras;
	private com.cocosw.query.CocoQuery query;

	static Bundle getPendingExtras() {
		if (pendingExtras == null) {
			pendingExtras = new Bundle();
		}
		return pendingExtras;
	}

	public static void requestRecord(Context c) {
		Intent i = new Intent(c, CommitService.class);
		// getPendingExtras must run first because it creates the bundle when it is null, so the
		// following putExtras receives the live bundle.
		getPendingExtras().putBoolean("record", true);
		i.putExtras(pendingExtras);
		c.startService(i);
	}



	public static void requestClientId(Context c) {
		Intent i = new Intent(c, CommitService.class);
		getPendingExtras().putBoolean("clientid", true);
		i.putExtras(pendingExtras);
		c.startService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.query = new com.cocosw.query.CocoQuery(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.query = null;
		pendingExtras = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result;
		// Without extras or a signed-in user name nothing is queued, and the default start mode is
		// returned.
		if (intent == null || (intent.getExtras() == null)
				|| MyApplication.getInstance().getUserName() == null) {
			result = super.onStartCommand(intent, flags, startId);
		} else {
			// Each task field blocks a second task of the same kind from being queued while one is
			// held.
			if (intent.getBooleanExtra("plan", false) && planTask == null) {
				planTask = new PlanCommitTask(this);
				this.query.task(planTask);
			}
			if (intent.getBooleanExtra("record", false) && recordTask == null) {
				recordTask = new RecordCommitTask(this);
				this.query.task(recordTask);
			}
			if (intent.getBooleanExtra("clientid", false)
					&& clientIdTask == null) {
				clientIdTask = new ClientIdCommitTask(this);
				this.query.task(clientIdTask);
			}
			result = START_STICKY;
		}
		return result;
	}

	final void scheduleNext() {
		final Intent i = new Intent();
		i.setClass(this, CommitService.class);
		i.putExtras(pendingExtras);
		PendingIntent pi = PendingIntent.getService(this, 10, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		if (!getPendingExtras().isEmpty() && this.query != null) {
			// retry in five minutes while work is still pending
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000, pi);
		} else {
			am.cancel(pi);
			stopSelf();
		}
	}
}
