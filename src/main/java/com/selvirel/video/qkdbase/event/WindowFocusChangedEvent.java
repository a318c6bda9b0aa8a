package com.selvirel.video.qkdbase.event;

/**
 * Posted when the main window gains or loses focus.
 */
public class WindowFocusChangedEvent {

    private final boolean hasFocus;

    /**
     * The value is the focus state at the moment the event was built.
     */
    public WindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean hasFocus() {
        return hasFocus;
    }
}
