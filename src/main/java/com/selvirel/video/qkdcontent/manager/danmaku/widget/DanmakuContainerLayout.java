package com.selvirel.video.qkdcontent.manager.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * The band over a small video that danmaku lines scroll across, right to left, on a few rows in turn.
 */
public class DanmakuContainerLayout extends FrameLayout {

    private static final int ROWS = 3;
    private static final long CROSS_MS = 6000;

    private int nextRow;

    public DanmakuContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends {@code line} across on the next row; it is taken off once it has left on the left. */
    public void addLine(final View line) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        params.topMargin = getHeight() / ROWS * nextRow;
        nextRow = (nextRow + 1) % ROWS;
        line.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        line.setTranslationX(getWidth());
        addView(line, params);
        line.animate().translationX(-line.getMeasuredWidth()).setDuration(CROSS_MS)
                .setInterpolator(new LinearInterpolator()).withEndAction(() -> removeView(line));
    }

    /** Takes every line off at once. */
    public void clearLines() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }
}
