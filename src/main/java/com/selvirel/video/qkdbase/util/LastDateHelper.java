package com.selvirel.video.qkdbase.util;

import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.SpUtil;

/**
 * Once-a-day gating: the time something was last shown is kept under its key.
 */
public class LastDateHelper {

    public static boolean shouldShowToday(String key) {
        long last = SpUtil.get(key, 0L);
        // A stored 0 means never shown. Otherwise it shows again once the stored time falls on a
        // day other than today.
        return last <= 0 || !TimeStampUtils.getInstance().getToday().equals(TimeStampUtils.getInstance().getDay(last));
    }

    public static void recordShowTime(String key) {
        SpUtil.put(key, DateAndTimeUtils.getInstance().getCurrentTimeMillis());
    }
}
