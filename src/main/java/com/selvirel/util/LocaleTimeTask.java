package com.selvirel.util;

import android.os.SystemClock;

/**
 * The local time of this run: the wall clock read once at start, moved on by the monotonic clock,
 * so changing the phone's clock while the app runs does not move it.
 */
public class LocaleTimeTask {

    /**
     * The base pair is read when this class is first used, not at process start.
     */
    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();
    private final long baseTime = System.currentTimeMillis();
    private final long baseElapsed = SystemClock.elapsedRealtime();

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the epoch. */
    public long getCurrentTime() {
        // Example: base 1,000,000 with 5,000 ms elapsed since gives 1,005,000, whatever the wall
        // clock now shows.
        return baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
    }
}
