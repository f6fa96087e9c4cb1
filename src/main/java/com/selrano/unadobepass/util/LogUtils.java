/*
 * Forwards debug and error lines, tag included, straight to android.util.Log's d and e.
 */
package com.selrano.unadobepass.util;

import android.util.Log;

/**
 * The library's log lines, onto android.util.Log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
