/*
 * A start-up prompt asking to turn on lock-screen display; its priority 257 ties with the
 * notification prompt, so whichever is queued first shows first.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;

import com.selvirel.video.qkdbase.R;

/**
 * 开启锁屏显示权限的提示弹框
 */
public class LockScreenPermissionAlertDialog extends BaseAlertDialog {

    public LockScreenPermissionAlertDialog(Activity activity) {
        super(activity, R.string.start_lock_screen_title, R.string.start_lock_screen_message,
                R.string.start_go_open, R.string.start_later);
    }

    @Override
    public int getPriority() {
        return 257;
    }
}
