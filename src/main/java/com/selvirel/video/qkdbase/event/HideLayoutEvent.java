package com.selvirel.video.qkdbase.event;

/**
 * Carries the hide-layout AB value (AbTestConfig.hideLayout: 0 none, 1 tab, 2 gap, 3 both).
 */
public class HideLayoutEvent {

    private int hideLayout;

    /**
     * The value is stored as given; nothing here checks that it lies in 0 to 3.
     */
    public static HideLayoutEvent newInstance(int hideLayout) {
        HideLayoutEvent event = new HideLayoutEvent();
        event.hideLayout = hideLayout;
        return event;
    }

    public int getHideLayout() {
        return hideLayout;
    }
}
