package com.selvirel.share.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.selvirel.util.ContextUtil;

/**
 * Messages for screens: plain toasts, toasts placed over a view, and snackbars in the anchor's window.
 */
public class MsgUtilsWrapper {

    public static void showToast(Context context, String msg) {
        showToast(context, msg, null);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg, null);
    }

    public static void showToast(Context context, String msg, View anchor) {
        // A null context falls back to the stored one. The application context keeps the toast
        // from holding an activity.
        ToastUtil.toast(context != null ? context.getApplicationContext() : ContextUtil.getContext(), msg, anchor);
    }

    // shown inside the anchor's window, so it stays visible over a dialog
    public static void showMsg(Context context, String msg, View anchor) {
        // Without an anchor a toast is used. An empty message shows nothing on either path.
        if (anchor == null) {
            showToast(context, msg);
        } else if (!TextUtils.isEmpty(msg)) {
            Snackbar.make(anchor, msg, Snackbar.LENGTH_SHORT).show();
        }
    }
}
