package com.selvirel.video.qkdbase.util;

/**
 * Lock-screen state: an unlock that still owes the feed its play (auto play is then allowed once).
 */
public class LockScreenManager {

    private static final LockScreenManager INSTANCE = new LockScreenManager();

    /**
     * volatile so that a change made on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile boolean unlockPending;

    public static LockScreenManager getInstance() {
        return INSTANCE;
    }

    public boolean isUnlockPending() {
        return unlockPending;
    }

    public void setUnlockPending(boolean unlockPending) {
        this.unlockPending = unlockPending;
    }
}
