package com.selvirel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, packaging channel and run session.
 */
public class AppUtil {

    /** One id per app process, made at first use. */
    private static final long SESSION_ID = System.currentTimeMillis();

    public static int getVersionCode() {
        Context context = ContextUtil.getContext();
        try {
            // 0 is returned if the package can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The channel from the manifest meta-data "CHANNEL", or "-1" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all. The value may be a
            // number, hence toString.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "-1" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }

    public static long getSessionId() {
        // Same value for the life of the process; a new process gets a new one.
        return SESSION_ID;
    }
}
