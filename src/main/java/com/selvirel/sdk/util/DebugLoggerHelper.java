package com.selvirel.sdk.util;

import android.util.Log;

/**
 * Trace lines for following start-up, requests and dialogs in logcat (tag "DebugLogger").
 */
public class DebugLoggerHelper {

    private static final String TAG = "DebugLogger";

    public static void log(String msg) {
        // Info level; logDebug uses debug level under the same tag, so one logcat filter shows
        // both.
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }
}
