/*
 * Lays out one title view per adapter index in a horizontal container centred in this frame, with
 * the adapter's indicator, when it is a View, added first so the titles draw over it. Pager
 * callbacks arrive through the IPagerNavigator methods: scrolling passes to the indicator and sets
 * each title's enter or leave fraction, and selection marks titles selected or deselected. Each
 * layout hands the indicator fresh title rectangles, and the stored scroll state decides whether a
 * selection or layout settles everything at once.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a CommonNavigatorAdapter with its indicator drawn behind them.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Position plus offset from the previous scroll call, compared with the next one to tell
     * scroll direction.
     */
    private float mLastPosition;

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        mTitleContainer.removeAllViews();
        mTitles.clear();
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            mTitles.add(title);
            // Title views are cast to View, so an adapter must return View subclasses.
            mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (!mTitles.isEmpty()) {
            // Reselects the old index clamped to the new count: index 5 with three titles selects
            // 2.
            onPageSelected(Math.min(mCurrentIndex, mTitles.size() - 1));
        }
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator == null) {
            return;
        }
        List<Rect> positions = new ArrayList<>();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            // Title lefts are relative to the container, so the container's left is added to give
            // rectangles in this frame's coordinates.
            int x = mTitleContainer.getLeft() + title.getLeft();
            positions.add(new Rect(x, title.getTop(), x + title.getWidth(), title.getBottom()));
        }
        mIndicator.onPositionDataProvide(positions);
        // When idle, the indicator is also moved straight onto the current title, since no scroll
        // callback will do it.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitles.size();
        boolean leftToRight = position + positionOffset >= mLastPosition;
        mLastPosition = position + positionOffset;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mTitles.get(i);
            // E.g. position 1, offset 0.3: title 1 leaves at 0.3, title 2 enters at 0.3 and the
            // rest leave at 1; with offset 0, title 1 enters at 1 and all others leave fully.
            if (i == position && positionOffset == 0) {
                title.onEnter(i, count, 1f, leftToRight);
            } else if (i == position) {
                title.onLeave(i, count, positionOffset, leftToRight);
            } else if (i == position + 1 && positionOffset > 0) {
                title.onEnter(i, count, positionOffset, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == position) {
                mTitles.get(i).onSelected(i, mTitles.size());
            } else {
                mTitles.get(i).onDeselected(i, mTitles.size());
            }
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // a jump without scrolling: settle titles and line at once
            onPageScrolled(position, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }
}
