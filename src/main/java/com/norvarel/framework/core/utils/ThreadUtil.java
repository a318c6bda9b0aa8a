package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task finishes before this returns; from any other thread it
            // runs later.
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
