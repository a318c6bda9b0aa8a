/*
 * Returning false makes RecyclerView skip the pre-layout pass used for predictive add and remove
 * animations.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager without predictive item animations.
 */
public class NoAnimLinearLayoutManager extends LinearLayoutManager {

    public NoAnimLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
