/*
 * Turns the app clock's current time, or any epoch millis, into a yyyy-MM-dd day string in the
 * device's default time zone.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.util.DateAndTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings ("yyyy-MM-dd") on the app's clock, for once-a-day rules.
 */
public class TimeStampUtils {

    private static final TimeStampUtils INSTANCE = new TimeStampUtils();

    public static TimeStampUtils getInstance() {
        return INSTANCE;
    }

    public String getToday() {
        return getDay(DateAndTimeUtils.getInstance().getCurrentTimeMillis());
    }

    public String getDay(long timeMillis) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; the
        // locale fixes the format, and the zone is the default one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }
}
