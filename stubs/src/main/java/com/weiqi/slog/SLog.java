// Stand-in for the SLog logging library (com.weiqi.slog), which no registry serves: logs through android.util.Log.
package com.weiqi.slog;

import android.util.Log;

public class SLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
