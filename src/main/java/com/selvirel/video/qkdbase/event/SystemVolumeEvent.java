package com.selvirel.video.qkdbase.event;

/**
 * Posted on a hardware volume key: 1 up, 2 down.
 */
public class SystemVolumeEvent {

    private final int event;

    /**
     * Uses 1 and 2, not Android's KeyEvent key codes.
     */
    public SystemVolumeEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
