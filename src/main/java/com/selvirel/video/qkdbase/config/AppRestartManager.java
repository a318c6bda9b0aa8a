/*
 * Schedules the app's launch activity to open after a delay through AlarmManager, so the app can
 * come back after the caller ends the process. The single instance holds no state.
 */
package com.selvirel.video.qkdbase.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvirel.util.ContextUtil;

/**
 * 重启应用: 定时打开启动页, 调用方随后结束当前进程
 */
public class AppRestartManager {

    private static final AppRestartManager INSTANCE = new AppRestartManager();

    public static AppRestartManager getInstance() {
        return INSTANCE;
    }

    public void restart(int delayMillis) {
        Context context = ContextUtil.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // Clear-task makes the relaunch start a fresh task instead of returning to the old
        // activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Cancel-current replaces any earlier restart intent that has the same request code 0; the
        // immutable flag is added from Android M on.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device, so the launch can come later if
        // the device is asleep.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pending);
    }
}
