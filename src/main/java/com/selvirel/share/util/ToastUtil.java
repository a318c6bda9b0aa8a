/*
 * Shows short toasts from any thread: the public methods funnel into toast (show(int) only when a
 * context exists), which drops a null context or empty text, builds the toast, moves it over a
 * shown anchor view, then runs on the main thread directly or by posting there.
 */
package com.selvirel.share.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.selvirel.util.ContextUtil;

/**
 * Short toasts with the application context, from any thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so posts from worker threads run on the thread that must show
     * toasts.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        toast(ContextUtil.getContext(), msg, null);
    }

    public static void show(int resId) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    // shows msg, placed over the anchor view when one is given
    static void toast(final Context context, final String msg, final View anchor) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = () -> {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            if (anchor != null && anchor.isShown()) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Puts the toast's top at the anchor's vertical middle: an anchor at screen y=400
                // and 100 px tall gives an offset of 450.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight() / 2);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
