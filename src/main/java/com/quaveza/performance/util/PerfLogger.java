/*
 * Sends the SDK's warning, error and debug messages to Logcat under the single tag PerfSdk; the
 * varargs logDebug builds its message with String.format first.
 */
package com.quaveza.performance.util;

import android.util.Log;

/**
 * Logs of the performance SDK.
 */
public class PerfLogger {

    private static final String TAG = "PerfSdk";

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
