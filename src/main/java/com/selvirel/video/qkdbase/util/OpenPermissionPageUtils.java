package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Opens the ROM page where the lock-screen display permission is given: MIUI's permission editor, on other
 * ROMs (or when that page is missing) the app's details page.
 */
public class OpenPermissionPageUtils {

    public static void openLockScreenSetting(Activity activity) {
        // The manufacturer check ignores case. If the MIUI page fails to start, this falls through
        // to the details page.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent miui = new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .putExtra("extra_pkgname", activity.getPackageName());
            if (NotificationPageHelper.start(activity, miui)) {
                return;
            }
        }
        NotificationPageHelper.start(activity, NotificationPageHelper.appDetails(activity));
    }
}
