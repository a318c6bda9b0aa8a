/*
 * Draws a 90-degree arc on a circle centred in the view. While spinning, each draw advances the
 * arc by elapsed uptime and requests the next frame, so the arc turns at 360 degrees a second
 * whatever the frame rate.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.util.DensityUtil;

/**
 * A spinning arc. One placed in a layout spins from the start (its screens only show and hide it);
 * one made in code spins after spin().
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_SECOND = 360f;
    private static final float ARC_DEGREES = 90f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int circleRadius;
    private boolean spinning;
    private float angle;
    private long lastTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(DensityUtil.dp2px(2));
        barPaint.setColor(Color.WHITE);
        // Only the XML constructor passes non-null attrs, so a wheel inflated from a layout starts
        // spinning at once.
        spinning = attrs != null;
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setBarWidth(int width) {
        barPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCircleRadius(int radius) {
        circleRadius = radius;
        invalidate();
    }

    public void spin() {
        spinning = true;
        // Zero marks the next frame as the first, so that frame draws without advancing instead of
        // jumping by the time since the last spin.
        lastTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = barPaint.getStrokeWidth() / 2;
        // A radius of 0 or less falls back to half the smaller side, and half the stroke is taken
        // off so the line stays inside the view, e.g. a 100px view with a 4px stroke gives 48.
        float radius = (circleRadius > 0 ? circleRadius : Math.min(getWidth(), getHeight()) / 2f) - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            if (lastTime != 0) {
                // Example: a 16 ms frame adds 5.76 degrees; the modulo keeps the angle below 360.
                angle = (angle + (now - lastTime) * DEGREES_PER_SECOND / 1000f) % 360f;
            }
            lastTime = now;
            postInvalidateOnAnimation();
        }
        canvas.drawArc(arcBounds, angle, ARC_DEGREES, false, barPaint);
    }
}
