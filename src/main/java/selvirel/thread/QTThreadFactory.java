/*
 * Hands out one executor per ThreadPriority, made on first request and kept for the life of the
 * process. The synchronized getter makes sure each priority gets a single pool, even when several
 * threads ask at once.
 */
package selvirel.thread;

import android.os.Process;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One thread pool per priority; each task starts at once on a pooled or new thread of that priority.
 */
public class QTThreadFactory {

    private static final Map<ThreadPriority, Executor> POOLS = new EnumMap<>(ThreadPriority.class);

    public static synchronized Executor get(final ThreadPriority priority) {
        Executor pool = POOLS.get(priority);
        if (pool == null) {
            final AtomicInteger count = new AtomicInteger();
            ThreadFactory factory = task -> new Thread(() -> {
                // The OS priority is set inside the new thread, because setThreadPriority applies
                // to the calling thread.
                Process.setThreadPriority(priority.osPriority);
                task.run();
            }, "qt-" + priority.name().toLowerCase() + "-" + count.incrementAndGet());
            // No core threads and a SynchronousQueue: when no idle thread is free a new one
            // starts, and idle threads end after 30 s.
            pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue<>(), factory);
            POOLS.put(priority, pool);
        }
        return pool;
    }
}
