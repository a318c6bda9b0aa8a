package com.norvarel.framework.core.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        // False for a null context. This checks the app-wide switch, not single channels.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
