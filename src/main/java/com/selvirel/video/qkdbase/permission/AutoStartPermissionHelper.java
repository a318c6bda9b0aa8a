/*
 * Reports whether the app may start itself. If the manufacturer string doesn't match the one
 * checked, or the device runs below KitKat, it answers true. Otherwise it asks AppOpsManager,
 * through reflection, for the op code in OP_AUTO_START under the app's own uid and package name.
 */
package com.selvirel.video.qkdbase.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.selvirel.util.ContextUtil;

import java.lang.reflect.Method;

/**
 * 自启动权限: 只有 MIUI 用 AppOps(op 10008)管理自启动, 其他系统不限制
 */
public class AutoStartPermissionHelper {

    private static final int OP_AUTO_START = 10008;

    public static boolean isAutoStartEnabled() {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        Context context = ContextUtil.getContext();
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The overload that takes an int op code is looked up by reflection, because the
            // public overload takes an op name string instead.
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (int) check.invoke(ops, OP_AUTO_START, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure here counts as auto start not allowed. That covers a missing method, an
            // invoke error, or a null service turning into a caught exception.
            return false;
        }
    }
}
