package selvirel.thread;

import android.os.Process;

public enum ThreadPriority {
    /** Work the user is waiting on now (e.g. sampling the recording level): foreground priority. */
    IMMEDIATE(Process.THREAD_PRIORITY_FOREGROUND),
    /** Start-up and other important background work: the normal priority. */
    HIGH(Process.THREAD_PRIORITY_DEFAULT);

    /**
     * The value passed to Process.setThreadPriority on each pool thread of this priority.
     */
    final int osPriority;

    ThreadPriority(int osPriority) {
        this.osPriority = osPriority;
    }
}
