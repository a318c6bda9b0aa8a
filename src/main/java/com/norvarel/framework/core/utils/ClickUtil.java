package com.norvarel.framework.core.utils;

import android.os.SystemClock;

/**
 * Guards against double taps: a tap within the interval after the last accepted one is a "fast double click".
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500L;

    private static long lastClickTime;
    private static int lastClickId;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DEFAULT_INTERVAL);
    }

    /**
     * @param id       the view tapped (-1 for any); a tap on another id is never a double click
     * @param interval milliseconds within which a second tap counts as a double click
     */
    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        // Example with a 500 ms interval: taps at 1000 and 1300 ms make the second one fast. A tap
        // at 1600 ms is not fast and becomes the new base.
        boolean fast = id == lastClickId && lastClickTime > 0 && now - lastClickTime < interval;
        // Only accepted taps move the base, so a rejected tap does not extend the blocked window.
        if (!fast) {
            lastClickTime = now;
            lastClickId = id;
        }
        return fast;
    }
}
