package com.selvirel.video.qkdbase.event;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/**
 * Asks the page of a bottom tab to reload (repeat tap, back key, return from background).
 */
public class LoadTabEvent {

    private final BottomTabType type;

    /**
     * The type is kept as given, and a null type is not rejected.
     */
    public LoadTabEvent(BottomTabType type) {
        this.type = type;
    }

    public BottomTabType getType() {
        return type;
    }
}
