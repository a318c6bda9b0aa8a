package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * Pages a queued dialog can be shown on.
 */
public final class QKPageConfig {

    /**
     * Only holds TargetView; never created.
     */
    private QKPageConfig() {
    }

    /** The page a dialog is about to be shown on. */
    public static final class TargetView {
    }
}
