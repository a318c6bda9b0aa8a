package com.selvirel.video.qkdbase.event;

/**
 * Posted by the player; type 0 (full screen left or play completed in full screen) closes the full-screen pages.
 */
public class NewFullScreenVideoEvent {

    /**
     * Only type 0 has a stated meaning; any other value is stored unchecked.
     */
    public int type;

    public NewFullScreenVideoEvent(int type) {
        this.type = type;
    }
}
