/*
 * Forwards each message unchanged to BuglyLog at info level, under the CrashHelper tag.
 */
package com.selvirel.video.qkdbase.util;

import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 崩溃上报的现场记录：写进 Bugly 日志，随崩溃一起上报
 */
public class CrashHelper {

    private static final String TAG = "CrashHelper";

    public static void log(String message) {
        BuglyLog.i(TAG, message);
    }
}
