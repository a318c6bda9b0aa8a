/*
 * Rates the device once from total memory and core count, then caches the rating in a static field
 * for every later call.
 */
package com.selvirel.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's performance level from its memory and CPU cores: 1 low, 2 middle, 3 high.
 */
public class DevicePerUtil {

    private static final long GB = 1024L * 1024 * 1024;
    /**
     * Null until the first call; after that the context argument is ignored.
     */
    private static Integer level;

    public static synchronized Integer getPerformanceLevel(Context context) {
        if (level == null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            int cores = Runtime.getRuntime().availableProcessors();
            // Both limits must hold: 4 GB with 6 cores misses the top tier and gets 2.
            if (info.totalMem >= 4 * GB && cores >= 8) {
                level = 3;
            } else if (info.totalMem >= 2 * GB && cores >= 4) {
                level = 2;
            } else {
                level = 1;
            }
        }
        return level;
    }
}
