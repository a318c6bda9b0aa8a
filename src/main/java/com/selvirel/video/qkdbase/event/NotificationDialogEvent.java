package com.selvirel.video.qkdbase.event;

/**
 * Posted when the start-up permission dialog was dismissed (1) or not shown (2).
 */
public class NotificationDialogEvent {

    private int type;

    /**
     * Returns this so the event can be built and posted in one chain.
     */
    public NotificationDialogEvent type(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }
}
