/*
 * Records per-key resume and pause timestamps from SystemClock.elapsedRealtime in two static maps
 * and later merges them into one array. Only keys with equal, non-empty resume and pause lists are
 * included, and one specific code clears both maps.
 */
package com.quaveza.performance;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class StartupPagePause {

    private static final Map<String, List<Long>> resumeTimes = new HashMap<>(8);
    private static final Map<String, List<Long>> pauseTimes = new HashMap<>(8);

    static void recordPause(String key) {
        List<Long> times = pauseTimes.get(key);
        if (times == null) {
            times = new LinkedList<>();
            pauseTimes.put(key, times);
        }
        times.add(SystemClock.elapsedRealtime());
    }

    /**
     * The first call for a key only creates an empty list; timestamps are appended from the second
     * call on, so a key resumed three times holds two entries.
     */
    static void recordResume(String key) {
        List<Long> times = resumeTimes.get(key);
        if (times == null) {
            times = new LinkedList<>();
            resumeTimes.put(key, times);
        } else {
            times.add(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Returns null when no pause was recorded or no key qualifies. Otherwise the result holds
     * every qualifying resume timestamp followed by every qualifying pause timestamp, for example
     * resumes [10, 30] and pauses [20, 40] give [10, 30, 20, 40].
     */
    static long[] collectDurations() {
        if (pauseTimes.isEmpty()) {
            return null;
        }
        List<Long> resumeCollect = new LinkedList<>();
        List<Long> pauseCollect = new LinkedList<>();

        for (Map.Entry<String, List<Long>> entry : pauseTimes.entrySet()) {
            List<Long> pauses = entry.getValue();
            if (pauses == null || pauses.isEmpty()) {
                continue;
            }

            List<Long> resumes = resumeTimes.get(entry.getKey());
            if (resumes == null || resumes.isEmpty()) {
                continue;
            }

            // A key whose counts differ is skipped entirely rather than partly paired.
            if (resumes.size() != pauses.size()) {
                continue;
            }

            resumeCollect.addAll(resumes);
            pauseCollect.addAll(pauses);
        }

        if (resumeCollect.isEmpty()) {
            return null;
        }

        // Since each included key adds equal counts, the first half is resumes and the second half
        // pauses, in the same key order.
        resumeCollect.addAll(pauseCollect);
        long[] durations = new long[resumeCollect.size()];
        for (int i = 0; i < resumeCollect.size(); i++) {
            durations[i] = resumeCollect.get(i);
        }

        return durations;
    }


    /**
     * Only the single listed code clears both maps; any other code leaves them untouched.
     */
    static void clearOnCode(int code) {
        switch (code){
            //受影响的打点
            case -2147483646:
                resumeTimes.clear();
                pauseTimes.clear();
                break;
        }

    }
}
