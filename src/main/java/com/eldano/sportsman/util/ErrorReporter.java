package com.eldano.sportsman.util;

import com.eldano.sportsman.MyApplication;
import com.umeng.analytics.MobclickAgent;

public final class ErrorReporter {

    /**
     * Both log methods discard their arguments.
     */
    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    /**
     * Passes MyApplication.getInstance(), which is null until the application's onCreate has set
     * it.
     */
    public static void report(Throwable throwable) {
        MobclickAgent.reportError(MyApplication.getInstance(), throwable);
    }

    public static void report(Exception exception) {
        MobclickAgent.reportError(MyApplication.getInstance(), exception);
    }
}
