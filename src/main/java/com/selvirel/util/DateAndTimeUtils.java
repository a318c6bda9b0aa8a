package com.selvirel.util;

/**
 * Current time on the app's clock (LocaleTimeTask).
 */
public class DateAndTimeUtils {

    private static final DateAndTimeUtils INSTANCE = new DateAndTimeUtils();

    public static DateAndTimeUtils getInstance() {
        return INSTANCE;
    }

    /** Seconds since the epoch. */
    public long getCurrentTime() {
        // Integer division truncates: 1700000000999 ms gives 1700000000 s.
        return getCurrentTimeMillis() / 1000;
    }

    public long getCurrentTimeMillis() {
        return LocaleTimeTask.getInstance().getCurrentTime();
    }
}
