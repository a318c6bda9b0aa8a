/*
 * Keeps today's two counters in static fields guarded by the class lock. load() reads them from
 * preferences on first use and zeroes them when the day differs from today, and saveAmount writes
 * the day and both counts back.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;

/**
 * Today's counts of videos opened from the feed and from the lock screen: counted in memory, written by
 * saveAmount(), started again each day.
 */
public class LockScreenAmountUtil {

    private static final String KEY_DAY = "key_lock_screen_amount_day";
    private static final String KEY_FEED = "key_lock_screen_amount_feed";
    private static final String KEY_LOCK_SCREEN = "key_lock_screen_amount_lock_screen";

    private static String day;
    private static int feedCount;
    private static int lockScreenCount;

    public static synchronized void increaseFeedCount() {
        load();
        feedCount++;
    }

    public static synchronized void increaseLockScreenCount() {
        load();
        lockScreenCount++;
    }

    public static synchronized void saveAmount() {
        // Nothing has been counted or loaded in this process yet, so there is nothing to write.
        if (day == null) {
            return;
        }
        // Reloading first zeroes counts left over from a past day. A save after midnight therefore
        // stores today with 0 and 0, not old counts under the new day.
        load();
        SpUtil.put(KEY_DAY, day);
        SpUtil.put(KEY_FEED, feedCount);
        SpUtil.put(KEY_LOCK_SCREEN, lockScreenCount);
    }

    private static void load() {
        if (day == null) {
            day = SpUtil.get(KEY_DAY, "");
            feedCount = SpUtil.get(KEY_FEED, 0);
            lockScreenCount = SpUtil.get(KEY_LOCK_SCREEN, 0);
        }
        String today = TimeStampUtils.getInstance().getToday();
        // For example, a stored day of yesterday with feed count 5 means the first increase today
        // sets today's day, zeroes both counts, and then counts 1.
        if (!today.equals(day)) {
            day = today;
            feedCount = 0;
            lockScreenCount = 0;
        }
    }
}
