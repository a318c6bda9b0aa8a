/*
 * A horizontal scroll view whose touch hooks both return false, so only code can scroll it.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView moved only by code (smoothScrollTo); it ignores the finger.
 */
public class NoTouchHorizontalScrollView extends HorizontalScrollView {

    public NoTouchHorizontalScrollView(Context context) {
        super(context);
    }

    public NoTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets children such as titles still get their taps.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unconsumed touches go back up to the parent, so a drag here never scrolls this view.
        return false;
    }
}
