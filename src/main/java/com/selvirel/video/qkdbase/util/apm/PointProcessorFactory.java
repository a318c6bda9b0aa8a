package com.selvirel.video.qkdbase.util.apm;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selvirel.sdk.video.model.ReportInfo;

import java.util.UUID;

/**
 * Turns an APM point into its report. Points: 1-9 single marks (1 the application), x1 the start and x2 the end
 * of a stage (11/12 shortcut page, 21/22 permissions, 31/32 splash ad, 41/42 main page), 51 first content
 * shown, 61 main window focused. Actions: "0" mark, "1" stage start, "2" stage end (these wait for "5"),
 * "5" first content, "6" focus. Each point counts once a session; its time goes into AppApmManager's
 * timestamps and its duration is measured from the stage start, or else from the session's first point.
 */
class PointProcessorFactory {

    static PointProcessor create(int point) {
        // 51 and 61 are checked first; otherwise the rule below would treat them as stage starts
        // (51 % 10 == 1).
        if (point == AppApmManager.POINT_51) {
            return new PointProcessor("5", 0);
        }
        if (point == AppApmManager.POINT_61) {
            return new PointProcessor("6", 0);
        }
        if (point < 10) {
            return new PointProcessor("0", 0);
        }
        // For example, 42 becomes action "2" timed from 41; other points of 10 or more, like 41,
        // become "1".
        return point % 10 == 2 ? new PointProcessor("2", point - 1) : new PointProcessor("1", 0);
    }

    static class PointProcessor {
        private final String action;
        private final int startPoint;

        PointProcessor(String action, int startPoint) {
            this.action = action;
            this.startPoint = startPoint;
        }

        ReportInfo process(int point, String result) {
            AppApmManager manager = AppApmManager.getInstance();
            SparseArray<Long> timestamps = manager.getTimestamps();
            // A point already timed this session gives no report.
            if (timestamps.get(point) != null) {
                return null;
            }
            Long start = startPoint > 0 ? timestamps.get(startPoint) : firstTime(timestamps);
            // The end is dropped and not timed, so a later matching start can still be paired.
            if (startPoint > 0 && start == null) {
                return null; // an end without its start
            }
            // elapsedRealtime is not moved by wall-clock changes.
            long now = SystemClock.elapsedRealtime();
            timestamps.put(point, now);
            // The session id is created lazily, on the first point that gets reported.
            if (TextUtils.isEmpty(manager.getSessionId())) {
                manager.setSessionId(UUID.randomUUID().toString());
            }
            return new ReportInfo().setAction(action).setValue(String.valueOf(point))
                    .setDuration(String.valueOf(start == null ? 0 : now - start));
        }

        /**
         * Returns the earliest recorded time, or null when there is none; the duration is then 0.
         */
        private static Long firstTime(SparseArray<Long> timestamps) {
            Long first = null;
            for (int i = 0; i < timestamps.size(); i++) {
                if (first == null || timestamps.valueAt(i) < first) {
                    first = timestamps.valueAt(i);
                }
            }
            return first;
        }
    }
}
