/*
 * Draws the children, then paints a light band over them while the animator runs. The animator's
 * update listener invalidates on every frame, so dispatchDraw places the band from the animated
 * fraction.
 */
package com.selvirel.video.qkdbase.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A loading skeleton: while shimmering, a band of light sweeps across the children from left to right.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint shimmerPaint = new Paint();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    public void startShimmer() {
        // Without this guard, a second call would restart a running sweep from the left edge.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        animator.cancel();
        // After cancel the animator is no longer started, so this redraw leaves the band out.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!animator.isStarted() || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // The band is a third of the width: a width of 300 gives a band of 100, and the fraction 0
        // to 1 moves its left edge from -100 to 300. The band therefore enters and leaves wholly
        // outside the view.
        float left = -band + (getWidth() + band) * (float) animator.getAnimatedValue();
        shimmerPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), shimmerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite animator from invalidating a detached view.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
