/*
 * Measures elapsed time between named points across the whole process. start stores
 * SystemClock.uptimeMillis under a label. stopTiming later subtracts that value from the current
 * time, optionally logs the result, and drops the label. One shared instance, created lazily by a
 * holder class, owns a concurrent map of labels to start times.
 */
package com.selvirel.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 耗时统计辅助类
 */

public class TimeConsumingHelper {

    private static final String TAG = "--TimeConsuming--";

    private ConcurrentHashMap<String, Long> timestamps;

    private TimeConsumingHelper() {
        this.timestamps = new ConcurrentHashMap<>();
    }

    public static TimeConsumingHelper getInstance() {
        return TimeConsumingHelperHolder.INSTANCE;
    }

    public void start(String content) {
        long start = SystemClock.uptimeMillis();
        // Starting a label that is already running overwrites its start time.
        timestamps.put(content, start);
    }


    private String computeElapsed(String content) {
        String elapsed = "0.0";
        // A label that was never started or was already stopped yields "0.0". A running label
        // yields whole milliseconds, such as "42", and is then removed, so a second stop returns
        // "0.0".
        if (((AbstractMap<String, Long>) timestamps).keySet().contains(content)) {
            elapsed = "" + (SystemClock.uptimeMillis() - timestamps.get(content));
            timestamps.remove(content);
        }
        return elapsed;
    }

    /**
     * 结束计时并且打印日志
     * @param content 计时内容标记
     * @return 耗时(毫秒)
     */
    public String stopAndLog(String content) {
        return stopTiming(content, true);
    }

    /**
     * 结束计时
     * @param content 计时内容标记
     * @param logNeeded 是否需要打印日志
     * @return 耗时(毫秒)
     */
    public String stopTiming(String content, boolean logNeeded) {
        String elapsed = computeElapsed(content);
        if (logNeeded) {
            Log.d(TAG, content + "--" + elapsed + "毫秒");
        }
        // computeElapsed has already removed the label, so this second removal has no effect.
        timestamps.remove(content);
        return elapsed;
    }


    /**
     * The JVM initialises this class only on the first getInstance call, and class initialisation
     * is thread-safe.
     */
    private static class TimeConsumingHelperHolder {
        private static final TimeConsumingHelper INSTANCE = new TimeConsumingHelper();
    }
}
