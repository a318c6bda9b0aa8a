/*
 * Builds the intent for the notification settings page according to the API level and starts it.
 * If that start throws, it retries with the app details page. OpenPermissionPageUtils reuses start
 * and appDetails.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system page of the app's notification settings (the app's details page where there is none).
 */
public class NotificationPageHelper {

    public static void openNotificationSetting(Context context) {
        Intent intent;
        // Android 8 and above use the public action with EXTRA_APP_PACKAGE. Versions 5 to 7 use
        // the same action string with raw app_package and app_uid extras, and versions below 5 use
        // the details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .putExtra("app_package", context.getPackageName())
                    .putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent = appDetails(context);
        }
        if (!start(context, intent)) {
            start(context, appDetails(context));
        }
    }

    static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    static boolean start(Context context, Intent intent) {
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
