package com.selvirel.video.qkdbase.event;

/**
 * Posted when the player enters or leaves full screen.
 */
public class FullScreenEvent {

    private final boolean enterFullScreen;

    /**
     * false means the player left full screen.
     */
    public FullScreenEvent(boolean enterFullScreen) {
        this.enterFullScreen = enterFullScreen;
    }

    public boolean isEnterFullScreen() {
        return enterFullScreen;
    }
}
