package com.selvirel.video.qkdbase.event;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/**
 * Posted when a bottom tab is selected.
 */
public class CheckTabEvent {

    private final BottomTabType type;

    /**
     * The type is fixed at construction and never changes afterwards.
     */
    public CheckTabEvent(BottomTabType type) {
        this.type = type;
    }

    public BottomTabType getType() {
        return type;
    }
}
