package com.selvirel.video.qkdbase.widget.bottomtab;

/**
 * The tabs of the main screen's bottom bar (an enum is Serializable, so it travels in intent extras).
 */
public enum BottomTabType {
    /**
     * The order matters: the ordinal indexes the default title array and fixes the tab order.
     */
    HOME, CAREFULLY, SMALL_VIDEO, LIVE, PERSON
}
