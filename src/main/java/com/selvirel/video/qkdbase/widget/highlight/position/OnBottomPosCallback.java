package com.selvirel.video.qkdbase.widget.highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Places a highlight's tip below its target, offset pixels lower, aligned to the target's left edge.
 */
public class OnBottomPosCallback {

    private final float offset;

    public OnBottomPosCallback(float offset) {
        this.offset = offset;
    }

    public void place(RectF target, FrameLayout.LayoutParams tipParams) {
        tipParams.leftMargin = (int) target.left;
        // For example, a target bottom of 300.5 with an offset of 12 gives topMargin 312, since
        // the value is truncated.
        tipParams.topMargin = (int) (target.bottom + offset);
    }
}
