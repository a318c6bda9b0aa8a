/*
 * Adds tap detection and a paging lock to the vertical pager. dispatchTouchEvent watches every
 * event before the pager handles it and reports single or repeated taps through the listener. The
 * intercept and touch hooks let paging happen only while mCanSlid is true.
 */
package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The small-video pager: vertical paging that can be locked, with single and repeated taps reported.
 */
public class VideoVerticalViewpager extends VerticalViewPager {

    private final int mTouchSlop;
    /**
     * A tap within this many milliseconds of the previous one counts as continuous. It is also how
     * long a lone tap waits before it is reported.
     */
    private final int mTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private OnTouchContinuousListener mContinuousListener;
    private boolean mTouchContinuousEnable = true;
    private boolean mCanSlid = true;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private long mLastTapTime;
    /**
     * Posted on a lone tap and removed if another tap comes in time, so a double tap never also
     * yields a single click.
     */
    private final Runnable mOnceClick = new Runnable() {
        @Override
        public void run() {
            if (mContinuousListener != null) {
                mContinuousListener.onOnceClick(VideoVerticalViewpager.this);
            }
        }
    };

    public VideoVerticalViewpager(Context context) {
        this(context, null);
    }

    public VideoVerticalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchContinuousListener(OnTouchContinuousListener listener) {
        mContinuousListener = listener;
    }

    public void setTouchContinuousEnable(boolean enable) {
        mTouchContinuousEnable = enable;
        if (!enable) {
            // Drops a single click that is already waiting, so none fires after detection is off.
            removeCallbacks(mOnceClick);
        }
    }

    public void setCanSlid(boolean canSlid) {
        mCanSlid = canSlid;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchContinuousEnable && mContinuousListener != null) {
            // Runs before super, so taps are seen whatever the pager or its children do with the
            // event, and also while paging is locked.
            detectTap(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void detectTap(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A touch that moved past the slop is a drag: it counts as no tap and leaves
                // mLastTapTime unchanged.
                if (mMoved) {
                    break;
                }
                long now = SystemClock.uptimeMillis();
                // With a 300 ms timeout, a tap at 1000 posts a single click, and a tap at 1200
                // gives a continuous click that cancels it. A third tap at 1400 is continuous
                // again, because the time is updated on every tap.
                if (now - mLastTapTime < mTapTimeout) {
                    removeCallbacks(mOnceClick);
                    mContinuousListener.onContinuousClick(this, ev);
                } else {
                    postDelayed(mOnceClick, mTapTimeout);
                }
                mLastTapTime = now;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the pager neither takes touches from its children nor scrolls.
        return mCanSlid && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanSlid && super.onTouchEvent(ev);
    }
}
