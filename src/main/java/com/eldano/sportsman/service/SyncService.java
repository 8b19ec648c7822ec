/*
 * Runs sync jobs for the signed-in user. Each start intent's action selects a SyncTask mode: 0 for
 * user, 1 for plans, 3 for records and 4 for totals. While alive, the service listens for
 * connectivity changes through NetworkChangeReceiver. On creation it asks CommitService to upload
 * the push client id when the user prefs show it has not been committed.
 */
package com.eldano.sportsman.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.eldano.sportsman.MyApplication;

/**
 * 启动SyncService
 * 
 * 
 */
public final class SyncService extends Service {
	
	private ArrayMap cache;
	private com.cocosw.query.CocoQuery query;
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(
			this);

	@Override
	public void onCreate() {
		super.onCreate();
		this.cache = new ArrayMap();
		this.query = new com.cocosw.query.CocoQuery(this);
		this.registerReceiver(connectivityReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
		try {
			if (MyApplication.getInstance().getUserPrefs() != null &&
					!MyApplication.getInstance().getUserPrefs().getBoolean("clientid", false)) {
				CommitService.requestClientId(this.getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startRecordSync(final Context context) {
		Intent i = new Intent(context, SyncService.class);
		i.setAction("com.sportsman.action_RECORD");
		context.startService(i);
	}

	/** Fetches the user and its settings. */
	public static void requestSync(final Context context) {
		Intent i = new Intent(context, SyncService.class);
		i.setAction("com.sportsman.action_USER");
		context.startService(i);
	}

	public static void startTotalSync(final Context context) {
		Intent i = new Intent(context, SyncService.class);
		i.setAction("com.sportsman.action_TOTAL");
		context.startService(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = START_STICKY;
		// With no intent, no action or no user name nothing runs, and the default start mode
		// replaces START_STICKY.
		if (intent == null || intent.getAction() == null
				|| MyApplication.getInstance().getUserName() == null) {
			result = super.onStartCommand(intent, flags, startId);
		} else {

			if (intent.getAction().equals("com.sportsman.action_RECORD")) {
				// Every start launches a new task, so repeated intents run the same job again.
				new SyncTask(this, 3, null, null).execute();
			} else if (intent.getAction().equals("com.sportsman.action_PLANS")) {
				new SyncTask(this, 1, null, null).execute();
			} else if (intent.getAction().equals("com.sportsman.action_TOTAL")) {
				new SyncTask(this, 4, null, null).execute();
			} else if (intent.getAction().equals("com.sportsman.action_USER")) {
				new SyncTask(this, 0, null, null).execute();
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration in onCreate; the cache is then emptied and
		// dropped.
		this.unregisterReceiver(connectivityReceiver);
		if (cache != null) {
			this.cache.clear();
			this.cache = null;
		}

	}

}
