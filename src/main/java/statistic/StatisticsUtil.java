/*
 * Events wait in a static list guarded by its own lock. track appends an event and, once 20 are
 * waiting, calls flush. flush takes a copy and clears the list under the lock, then sends outside
 * it, so callers adding events are not blocked while sending.
 */
package statistic;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects analytics events and hands them to DataTracker in batches: when enough are waiting, on flush(),
 * and on release() when the app's main page goes.
 */
public class StatisticsUtil {

    private static final int BATCH_SIZE = 20;
    private static final String APP = "qkd_video";

    private static final List<Event> pending = new ArrayList<>();

    private static class Event {
        final int cmd;
        final String topic;
        final Map<String, String> params;

        Event(int cmd, String topic, Map<String, String> params) {
            this.cmd = cmd;
            this.topic = topic;
            this.params = params;
        }
    }

    public static void track(int cmd, String topic, Map<String, String> params) {
        boolean full;
        synchronized (pending) {
            pending.add(new Event(cmd, topic, params));
            full = pending.size() >= BATCH_SIZE;
        }
        // The flush runs outside the lock; if two threads both see a full list, the second flush
        // simply finds fewer or no events.
        if (full) {
            flush();
        }
    }

    /** Sends every waiting event. */
    public static void flush() {
        List<Event> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Event event : events) {
            DataTracker.newCmdEvent().cmd(event.cmd).app(APP).topic(event.topic)
                    .action(event.params == null ? null : event.params.get("action")).map(event.params).track();
        }
    }

    public static void release() {
        flush();
    }
}
