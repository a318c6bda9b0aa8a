package com.selvirel.video.qkdbase.event;

/**
 * Posted when the splash ad state changes (false: the splash is gone).
 */
public class SplashAdEvent {

    /**
     * The default is false, which already reads as "the splash is gone".
     */
    private boolean showing;

    public static SplashAdEvent newInstance(boolean showing) {
        SplashAdEvent event = new SplashAdEvent();
        event.showing = showing;
        return event;
    }

    public boolean isShowing() {
        return showing;
    }
}
