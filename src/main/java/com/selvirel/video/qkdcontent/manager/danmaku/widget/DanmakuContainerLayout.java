package com.selvirel.video.qkdcontent.manager.danmaku.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The band over a small video that danmaku lines scroll across, right to left, on a few rows in turn.
 */
public class DanmakuContainerLayout extends FrameLayout {

    /**
     * Three rows. Every line takes 6 s to cross, whatever its width. One frame is about 16 ms,
     * roughly 60 per second.
     */
    private static final int ROWS = 3;
    private static final long CROSS_MS = 6000;
    private static final long FRAME_MS = 16;

    private int nextRow;

    public DanmakuContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends {@code line} across on the next row; it is taken off once it has left on the left. */
    public void addLine(final View line) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        // Divided before multiplying. A 300 px band puts rows at 0, 100 and 200. Before layout the
        // height is 0, so every row is at the top.
        params.topMargin = getHeight() / ROWS * nextRow;
        nextRow = (nextRow + 1) % ROWS;
        // Measured now because the end point needs the line's width before any layout pass.
        line.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Starts just beyond the right edge.
        line.setTranslationX(getWidth());
        addView(line, params);
        // moved a frame at a time on the main looper, which rests between frames (an animator asks the
        // Choreographer for every next frame at once, and lines follow each other without a pause)
        final float from = getWidth();
        // Ends once its right edge has passed the left edge.
        final float to = -line.getMeasuredWidth();
        final long start = SystemClock.uptimeMillis();
        line.post(new Runnable() {
            @Override
            public void run() {
                // Progress comes from elapsed time, not frame count, so late frames do not slow
                // the line down.
                float done = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) CROSS_MS);
                line.setTranslationX(from + (to - from) * done);
                if (done < 1f) {
                    line.postDelayed(this, FRAME_MS);
                } else {
                    removeView(line);
                }
            }
        });
    }

    /** Takes every line off at once. */
    public void clearLines() {
        removeAllViews();
    }
}
