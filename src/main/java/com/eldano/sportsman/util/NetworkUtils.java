/*
 * Decides connectivity from ConnectivityManager records for the Wi-Fi and mobile network types,
 * and counts the device online when either one is connected.
 */
package com.eldano.sportsman.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络可用性判断
 */
public final class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return isWifiConnected(context) || isMobileConnected(context);
	}

	public static boolean isWifiActive(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean wifiEnabled = wifiMgr.isWifiEnabled();
		// Wi-Fi counts as active only when it is switched on and the current connection info
		// reports a non-null SSID.
		return wifiEnabled && wifiMgr.getConnectionInfo().getSSID() != null;
	}

	public static boolean isMobileConnected(Context context) {
		boolean isOnline = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			isOnline = info != null && info.isConnected();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return isOnline;
	}

	public static boolean isWifiConnected(Context context) {
		// Starts false, so any exception while checking leaves Wi-Fi reported as disconnected.
		boolean isOnline = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Both checks must pass: an enabled radio with an SSID, and a connected Wi-Fi network
			// record.
			isOnline = isWifiActive(context) && info != null && info.isConnected();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return isOnline;
	}
}
