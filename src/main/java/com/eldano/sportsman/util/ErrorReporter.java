/*
 * Sends caught exceptions to MobclickAgent's error reporting with the application instance as
 * context; error writes to Logcat at error level, while log and debug do nothing.
 */
package com.eldano.sportsman.util;

import android.util.Log;

import com.eldano.sportsman.MyApplication;
import com.umeng.analytics.MobclickAgent;

public final class ErrorReporter {

    /**
     * log and debug discard their arguments.
     */
    public static void log(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    /**
     * Logs a server's error message.
     */
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void report(Throwable throwable) {
        // getInstance is null until MyApplication.onCreate has assigned it.
        MobclickAgent.reportError(MyApplication.getInstance(), throwable);
    }

    public static void report(Exception exception) {
        MobclickAgent.reportError(MyApplication.getInstance(), exception);
    }
}
