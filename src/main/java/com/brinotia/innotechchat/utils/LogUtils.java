/*
 * Writes each message to Logcat at debug level under one fixed tag.
 */
package com.brinotia.innotechchat.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "ITMessage";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
