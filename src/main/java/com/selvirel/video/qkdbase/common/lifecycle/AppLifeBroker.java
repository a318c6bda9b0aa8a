/*
 * Answers whether this process is in the foreground by finding its own pid among the system's
 * running processes and checking that process's importance; the single instance is made when the
 * class loads.
 */
package com.selvirel.video.qkdbase.common.lifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.selvirel.util.ContextUtil;

import java.util.List;

/**
 * Tells whether the app is in the foreground (one of its screens is shown to the user).
 */
public class AppLifeBroker {

    private static final AppLifeBroker INSTANCE = new AppLifeBroker();

    public static AppLifeBroker getInstance() {
        return INSTANCE;
    }

    private AppLifeBroker() {
    }

    public boolean isAppForeground() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts; any lower importance, a missing context or
                // service, or a pid absent from the list gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
