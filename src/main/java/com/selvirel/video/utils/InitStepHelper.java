/*
 * A singleton that tells whether the current process is the main one. It compares the process name
 * with the application's process name, or with the package name when that is unset. The name is
 * looked up once and cached; a failed lookup leaves null, counts as not main and is tried again on
 * the next call.
 */
package com.selvirel.video.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Start-up helper: tells the app's main process from its others (push, tinker, ...), which share the Application.
 */
public class InitStepHelper {

    private static final InitStepHelper INSTANCE = new InitStepHelper();

    private String processName;

    public static InitStepHelper getInstance() {
        return INSTANCE;
    }

    public boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        String mainName = context.getApplicationInfo().processName; // unset: the package name, as Android does
        return name != null && name.equals(mainName != null ? mainName : context.getPackageName());
    }

    private synchronized String getProcessName(Context context) {
        if (processName == null) {
            // From Android P the name comes straight from Application; on earlier versions it is
            // found by matching this pid in the running-process list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == Process.myPid()) {
                            processName = info.processName;
                        }
                    }
                }
            }
        }
        return processName;
    }
}
