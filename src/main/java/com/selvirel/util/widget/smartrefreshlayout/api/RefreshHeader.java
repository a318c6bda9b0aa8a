package com.selvirel.util.widget.smartrefreshlayout.api;

import android.view.View;

import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;

/**
 * The view shown above the content while it is pulled down or refreshing.
 */
public interface RefreshHeader {

    View getView();

    /**
     * Called on each state change so the header can show pulling, release, refreshing or the
     * finish.
     */
    void onStateChanged(RefreshState newState);

    /** Shows the end of a refresh; returns how long (ms) to keep the header open. */
    int onFinish();
}
