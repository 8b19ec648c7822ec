// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK, served by no registry here): nothing is tracked or sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void reportError(Context context, Throwable error) {
		Log.e("MobclickAgent", "reportError", error);
	}
}
