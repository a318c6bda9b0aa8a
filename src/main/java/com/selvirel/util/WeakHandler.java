/*
 * Wraps an android Handler so that each posted runnable reaches the queue inside a WeakRunnable,
 * while the pending map holds a strong reference from each wrapper to its runnable. A runnable
 * therefore stays alive only while this object does. It leaves the map when it runs, when
 * removeCallbacks finds it, or when removeCallbacksAndMessages(null) clears everything. The map is
 * accessed under synchronization because wrappers run on the handler's looper thread while posts
 * and removals may come from other threads.
 */
package com.selvirel.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Handler whose queued runnables do not keep their owner alive: the message queue holds only weak
 * wrappers, while this object (held by the owner) keeps the runnables until they run or are removed.
 */
public class WeakHandler {

    private final Handler handler;
    /**
     * Keyed by wrapper identity, since WeakRunnable does not override equals. Posting the same
     * runnable twice gives two entries.
     */
    private final Map<WeakRunnable, Runnable> pending = new HashMap<>();

    public WeakHandler() {
        handler = new Handler();
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        return handler.post(wrap(runnable));
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(wrap(runnable), delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        synchronized (pending) {
            Iterator<Map.Entry<WeakRunnable, Runnable>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<WeakRunnable, Runnable> entry = it.next();
                // Matching by identity removes every queued copy of that runnable.
                if (entry.getValue() == runnable) {
                    handler.removeCallbacks(entry.getKey());
                    it.remove();
                }
            }
        }
    }

    /** Removes the messages with this token; null removes every queued runnable and message. */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        // Only a null token clears the map. Another token matches just the messages posted with
        // it.
        if (token == null) {
            synchronized (pending) {
                pending.clear();
            }
        }
    }

    private WeakRunnable wrap(Runnable runnable) {
        // The wrapper holds the map only weakly, so a queued wrapper does not keep this handler's
        // state alive.
        WeakRunnable weak = new WeakRunnable(runnable, pending);
        synchronized (pending) {
            pending.put(weak, runnable);
        }
        return weak;
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> target;
        private final WeakReference<Map<WeakRunnable, Runnable>> owner;

        WeakRunnable(Runnable target, Map<WeakRunnable, Runnable> owner) {
            this.target = new WeakReference<>(target);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            // The entry is removed before the runnable runs, so a runnable that posts itself again
            // gets a fresh entry that is not lost.
            Map<WeakRunnable, Runnable> map = owner.get();
            if (map != null) {
                synchronized (map) {
                    map.remove(this);
                }
            }
            // If the runnable was already collected, the wrapper does nothing.
            Runnable runnable = target.get();
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
