// Stand-in for com.igexin.sdk.PushManager (Getui push SDK, served by no registry here): keeps the push switch and a client id,
// and hands payloads to the app's push receiver the way the SDK broadcasts them.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
	}

	/** Registers this device: makes a client id once. */
	public void initialize(Context context) {
		if (getClientid(context) == null)
			prefs(context).edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("on", true).commit();
	}

	public void stopService(Context context) {
		prefs(context).edit().putBoolean("on", false).commit();
	}

	public boolean isPushTurnedOn(Context context) {
		return prefs(context).getBoolean("on", false);
	}

	/** null until initialize has run. */
	public String getClientid(Context context) {
		return prefs(context).getString("clientid", null);
	}

	/** Delivers a pass-through message as the SDK does: action 10001 with the payload bytes. */
	public void sendPayload(Context context, byte[] payload) {
		context.sendBroadcast(new Intent("com.igexin.sdk.action.absline").setPackage(context.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload));
	}
}
