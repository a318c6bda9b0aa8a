package com.selvirel.video.qkdbase.util;

import android.app.Activity;

import com.selvirel.util.SpUtil;

/**
 * Counts behind the operation notices of the AB triggers "notify_open" and "notify_vv": how often the app was
 * opened and how many feed actions the user took today, kept in preferences and started again each day.
 */
public class OperationNotifyManager {

    private static final String KEY_DAY = "key_operation_notify_day";
    private static final String KEY_OPEN = "key_operation_notify_open_count";
    private static final String KEY_ACTION = "key_operation_notify_action_count";
    private static final OperationNotifyManager INSTANCE = new OperationNotifyManager();

    public static OperationNotifyManager getInstance() {
        return INSTANCE;
    }

    /** The home page opened (after a cold start's config). */
    public void check(Activity activity) {
        // The activity is not used.
        increase(KEY_OPEN);
    }

    /** The user acted in the feed (a refresh, a tap). */
    public void onUserAction() {
        increase(KEY_ACTION);
    }

    /**
     * Synchronized because each count is read and then written, and concurrent calls would
     * otherwise lose increments.
     */
    private synchronized void increase(String key) {
        String today = TimeStampUtils.getInstance().getToday();
        // A new day zeroes both counts before adding, so the first count of a day stores 1.
        if (!today.equals(SpUtil.get(KEY_DAY, ""))) {
            SpUtil.put(KEY_DAY, today);
            SpUtil.put(KEY_OPEN, 0);
            SpUtil.put(KEY_ACTION, 0);
        }
        SpUtil.put(key, SpUtil.get(key, 0) + 1);
    }
}
