package com.selvirel.video.qkdbase.event;

/**
 * Posted when a dialog over the feed is shown (1) or gone (2).
 */
public class DialogShowStateEvent {

    private final int showState;

    /**
     * Only 1 (shown) and 2 (gone) have a meaning. Other values are not rejected.
     */
    public DialogShowStateEvent(int showState) {
        this.showState = showState;
    }

    public int getShowState() {
        return showState;
    }
}
