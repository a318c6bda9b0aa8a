package com.selvirel.video.qkdbase.event;

import android.view.View;

/**
 * Asks VolumeManager to show the "volume too low" tip; from is the page type (1 list, 2 detail feed, 3 full screen).
 */
public class CheckVolumeTooSmallEvent {

    private final int from;
    private final View toastView;

    /**
     * from is not checked here. Only 1, 2 and 3 have a meaning.
     */
    public CheckVolumeTooSmallEvent(int from, View toastView) {
        this.from = from;
        this.toastView = toastView;
    }

    public int getFrom() {
        return from;
    }

    public View getToastView() {
        return toastView;
    }
}
