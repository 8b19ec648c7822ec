/*
 * Reads the phone number and device id from TelephonyManager, and catches and reports any
 * exception from each lookup separately so one failure does not lose the other.
 */
package com.eldano.sportsman.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneUtils {

	/**
	 * Returns the phone number and the device id, each empty when unavailable.
	 */
	public static String[] getPhoneInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = null, deviceId = null;
		try {
			phoneNumber = tm.getLine1Number();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		try {
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		return new String[] { phoneNumber == null ? "" : phoneNumber, deviceId == null ? "" : deviceId };
	}

	/**
	 * 要求唯一设备id
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// A missing id or one shorter than 8 characters is replaced by a fixed 12-character value,
		// so callers can always take the first 8 characters.
		return (deviceId == null || deviceId.length() < 8) ? "201410080000" : deviceId;
	}
}
