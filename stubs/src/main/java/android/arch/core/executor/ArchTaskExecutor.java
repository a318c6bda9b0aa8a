// Stand-in for android.arch.core.executor.ArchTaskExecutor from android.arch.core:runtime (not served by any
// registry): the members Room 1.1.1 calls (getInstance, isMainThread, executeOnDiskIO).
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {

    private static volatile ArchTaskExecutor sInstance;

    private final Executor mDiskIO = Executors.newFixedThreadPool(2);

    public static ArchTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (ArchTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new ArchTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on this pool directly; the library routes through a delegate that setDelegate can
     * replace, absent here.
     */
    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
