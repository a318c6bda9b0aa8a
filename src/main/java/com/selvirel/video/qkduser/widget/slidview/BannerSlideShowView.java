/*
 * Builds, in code, a ViewPager with a row of dots laid over it. setSlideAdapter routes the
 * adapter's clicks to the outer listener, makes one dot per page and re-applies autoplay. Autoplay
 * is a Runnable on a main-looper Handler that posts itself again after each turn. The page-change
 * listener keeps only the current page's dot selected.
 */
package com.selvirel.video.qkduser.widget.slidview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.adapter.BannerAdapter;

/**
 * A banner carousel: slides in a pager with a row of dots; it can turn the slides by itself (every 3 s) and run
 * on from the last slide to the first.
 */
public class BannerSlideShowView extends FrameLayout {

    public interface OnPageItemClickListener {
        void onPageItemClick(View view, int position);
    }

    private static final long INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoPlay;
    private boolean infiniteScroll;
    private OnPageItemClickListener onPageItemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            int page = pager.getCurrentItem() + 1;
            // With 3 pages, from page 1, page is 2 and 2 < 3, so the pager scrolls smoothly to 2
            // and posts again. From page 2, page is 3: without infinite scroll the loop stops,
            // while with it the pager jumps, with no animation, to 3 % 3 = 0 and goes on. With 0
            // or 1 page it never moves.
            if (count > 1 && (page < count || infiniteScroll)) {
                pager.setCurrentItem(page % count, page < count);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = ScreenUtil.dp2px(6);
        addView(dots, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.getChildCount(); i++) {
                    dots.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public void setSlideAdapter(BannerAdapter adapter) {
        // A wrapper is installed instead of the outer listener itself, so
        // setOnPageItemClickListener can still change the listener after the adapter is set.
        adapter.setOnSlideClickListener(new OnPageItemClickListener() {
            @Override
            public void onPageItemClick(View view, int position) {
                if (onPageItemClickListener != null) {
                    onPageItemClickListener.onPageItemClick(view, position);
                }
            }
        });
        pager.setAdapter(adapter);
        dots.removeAllViews();
        int size = ScreenUtil.dp2px(6);
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.selector_banner_dot);
            // The selector_banner_dot drawable shows a dot's state through setSelected; the first
            // dot starts selected, and onPageSelected moves the selection.
            dot.setSelected(i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side leaves one full dot size between neighbours: 6 dp
            // dots spaced 6 dp apart.
            params.leftMargin = params.rightMargin = size / 2;
            dots.addView(dot, params);
        }
        // Re-applies the stored flag, so the timer for the new pages starts over from a full
        // interval.
        setAutoPlay(autoPlay);
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        onPageItemClickListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing the tick first keeps at most one pending, so repeated calls never speed the
        // carousel up.
        handler.removeCallbacks(next);
        if (autoPlay) {
            handler.postDelayed(next, INTERVAL_MS);
        }
    }

    public void setDotLinVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick that keeps posting itself once the view leaves the window, so the handler
        // no longer holds and moves a detached pager.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
