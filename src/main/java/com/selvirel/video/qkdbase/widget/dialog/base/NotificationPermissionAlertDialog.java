/*
 * A start-up prompt asking to turn on notifications; at 257 it ranks below
 * AdolescentModelAlertDialog and ties with the lock-screen prompt.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;

import com.selvirel.video.qkdbase.R;

/**
 * 开启通知权限的提示弹框
 */
public class NotificationPermissionAlertDialog extends BaseAlertDialog {

    public NotificationPermissionAlertDialog(Activity activity) {
        super(activity, R.string.start_notification_title, R.string.start_notification_message,
                R.string.start_go_open, R.string.start_later);
    }

    @Override
    public int getPriority() {
        return 257;
    }
}
