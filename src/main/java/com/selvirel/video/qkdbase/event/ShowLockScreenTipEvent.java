package com.selvirel.video.qkdbase.event;

/**
 * Asks the feed to refresh its login / lock-screen tip.
 */
public class ShowLockScreenTipEvent {

    /**
     * Each call gives a new instance; the event carries no data.
     */
    public static ShowLockScreenTipEvent newInstance() {
        return new ShowLockScreenTipEvent();
    }
}
