/*
 * Draws mTotalCount dots in equal slots, growing and recolouring each by its distance from the
 * pager's scroll position. The sizing helpers give the window width for mVisibleCount dots, the
 * side padding and the scroll x that centres the selected dot. onPageScrolled drives the drawing,
 * while onPageSelected records the index the scroll x uses.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots, the selected one larger; sized to show a fixed number of them in a scroll view
 * that centres the selected dot (getCurrentSelectScrollX).
 */
public class FixedNumberScaleCircleNavigator extends View implements IPagerNavigator {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mTotalCount;
    private int mVisibleCount;
    private int mNormalCircleColor;
    private int mSelectedCircleColor;
    private int mCurrentIndex;
    private float mScrollPosition;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public FixedNumberScaleCircleNavigator(Context context) {
        super(context);
    }

    public void setMinRadius(int minRadius) {
        // Only invalidates, because the measured size depends on the max radius, not this one.
        mMinRadius = minRadius;
        invalidate();
    }

    public void setMaxRadius(int maxRadius) {
        mMaxRadius = maxRadius;
        requestLayout();
    }

    public void setCircleSpacing(int circleSpacing) {
        mCircleSpacing = circleSpacing;
        requestLayout();
    }

    public void setCircleCount(int totalCount, int visibleCount) {
        mTotalCount = totalCount;
        mVisibleCount = visibleCount;
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        mNormalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        mSelectedCircleColor = color;
        invalidate();
    }

    private int getSlotWidth() {
        // Each dot gets a slot of its largest diameter plus spacing: max radius 10 and spacing 8
        // give 28.
        return mMaxRadius * 2 + mCircleSpacing;
    }

    /** Side padding that lets the first and last dot sit in the middle of the visible window. */
    public int getIndicatorPadding() {
        // Integer division: 5 or 4 visible dots both give 2 slots, which is 56 pixels with
        // 28-pixel slots.
        return mVisibleCount / 2 * getSlotWidth();
    }

    /** Width of the window that shows the visible number of dots. */
    public int getMaxShowWidth() {
        return mVisibleCount * getSlotWidth();
    }

    /** Scroll x of the window that centres the selected dot. */
    public int getCurrentSelectScrollX() {
        // Counts getIndicatorPadding() as the left offset, so it matches the drawn dots only when
        // the view's left padding is set to it, since onDraw uses getPaddingLeft(). Example with
        // 28-pixel slots, 5 visible and index 3: the centre is 56 + 84 + 14 = 154, and minus 70
        // gives 84.
        int center = getIndicatorPadding() + mCurrentIndex * getSlotWidth() + getSlotWidth() / 2;
        return Math.max(0, center - getMaxShowWidth() / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mTotalCount * getSlotWidth() + getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getSlotWidth();
        for (int i = 0; i < mTotalCount; i++) {
            // The fraction falls off linearly with distance from the scroll position: at 1.25, dot
            // 1 gets 0.75, dot 2 gets 0.25 and the others 0.
            float fraction = Math.max(0f, 1f - Math.abs(i - mScrollPosition));
            mPaint.setColor((Integer) EVALUATOR.evaluate(fraction, mNormalCircleColor, mSelectedCircleColor));
            // Radius and colour both go from the smallest size and normal colour at 0 to the
            // largest size and selected colour at 1.
            float radius = mMinRadius + (mMaxRadius - mMinRadius) * fraction;
            canvas.drawCircle(getPaddingLeft() + i * slot + slot / 2, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        // While the pager scrolls, onPageScrolled moves the dots; only a jump while idle sets the
        // position here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mScrollPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }
}
