/*
 * Installs a VideoItemAnimator and watches scroll state: Fresco's pipeline is paused only while a
 * fling settles, and any other state, idle or dragging, resumes it.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * A RecyclerView that pauses Fresco's image loading while the list flings, and animates items with VideoItemAnimator.
 */
public class FrescoRecyclerView extends RecyclerView {

    public FrescoRecyclerView(Context context) {
        this(context, null);
    }

    public FrescoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setItemAnimator(new VideoItemAnimator());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Leaves the pipeline alone until Fresco has been initialized.
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        if (state == SCROLL_STATE_SETTLING) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
