package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: touches have x and y swapped and pages are moved up/down.
 */
public class VerticalViewPager extends ViewPager {

    public interface OnTouchContinuousListener {
        /** A tap that follows another tap quickly (double tap and more). */
        void onContinuousClick(View v, MotionEvent event);

        /** A single tap. */
        void onOnceClick(View v);
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Installs the vertical placement even when no transformer is given.
        setPageTransformer(false, null);
    }

    /** Keeps the vertical placement of pages and runs the given transformer after it. */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away are hidden.
                page.setAlpha(position < -1 || position > 1 ? 0f : 1f);
                // This undoes the pager's horizontal offset and moves the page by the same
                // fraction of its height, so position 1 sits one height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Skipped before layout, where a zero size would divide by zero.
        if (width > 0 && height > 0) {
            // Each axis is scaled to the other's size: on a 1080x1920 view, y 960 becomes x 540.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The swap is its own inverse, so this second call hands the event back as it came.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }
}
