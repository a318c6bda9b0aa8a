/*
 * Shows a moderation message on an activity that is still alive. When forbidden is zero or less,
 * it shows a plain toast. Otherwise it shows a dialog with a dismiss button and an appeal button
 * that routes to the grievance page.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.selvirel.share.util.MsgUtilsWrapper;

/**
 * Tells a user barred from commenting (forbidden > 0) why, and offers the appeal page (qkan://app/grievance).
 */
public class GrievanceDialogHelper {

    public static void show(int forbidden, String msg, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // When forbidden is 0 and msg is empty, nothing is shown.
        if (forbidden <= 0) {
            if (!TextUtils.isEmpty(msg)) {
                MsgUtilsWrapper.showToast(activity, msg);
            }
            return;
        }
        // A null or empty msg falls back to a fixed default text.
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.isEmpty(msg) ? "你已被禁言" : msg)
                .setNegativeButton("知道了", null)
                .setPositiveButton("申诉", (dialog, which) -> Router.build("qkan://app/grievance").go(activity))
                .show();
    }
}
