/*
 * Places a header above the top edge and the content below it, and moves both down together by
 * translationY (the spinner) as the user pulls. dispatchTouchEvent watches each gesture. Once a
 * downward move passes the touch slop while the content cannot scroll up, it takes the gesture,
 * cancels it for the content, and maps half the finger travel to the spinner, up to 2.5 header
 * heights. The state goes from None through PullDownToRefresh or ReleaseToRefresh to Refreshing,
 * then RefreshFinish and back to None. Each change goes through setState, which tells the header
 * and, if it is an OnMultiPurposeListener, the listener.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnMultiPurposeListener;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;

/**
 * Pull-to-refresh container: pulling the content (from its top) down past the header's height and
 * letting go starts a refresh; finishRefresh() slides the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Spinner pixels for each pixel of finger travel. MAX_DRAG_RATE caps the spinner at that many
     * header heights.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIM_DURATION = 250;

    /**
     * 60dp in pixels. It is also the spinner distance that arms a refresh and the spot where the
     * header rests while refreshing.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private RefreshHeader mRefreshHeader;
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;
    private ValueAnimator mAnimator;
    /**
     * The current downward offset of the header and content in pixels. Every animation starts from
     * this value.
     */
    private int mSpinner;
    /**
     * The y of the down event, moved to the point where dragging begins so the pull starts from
     * zero.
     */
    private float mTouchY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at density 3 the header is 180 px tall and the drag cap is 450 px.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            // The old header's view is removed first so there is only one header child. The new
            // one goes in at index 0, ahead of the content.
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Opens the header and starts a refresh; false when one is already under way. */
    public boolean autoRefresh() {
        // Any state but None refuses, including a drag in progress or a finish still animating.
        if (mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    public void finishRefresh() {
        // A call outside a refresh, such as a second finishRefresh, does nothing.
        if (mState != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        // The header's onFinish value (300 ms for the default header) delays the slide back. The
        // state becomes None only when that animation ends.
        int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish();
        if (mRefreshListener instanceof OnMultiPurposeListener) {
            ((OnMultiPurposeListener) mRefreshListener).onHeaderFinish(mRefreshHeader, true);
        }
        animateSpinner(0, delay, RefreshState.None);
    }

    private View getContent() {
        // The first child that is not the header is the content. A layout holding only the header
        // has no content, so touches pass straight through.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mRefreshHeader == null || child != mRefreshHeader.getView()) {
                return child;
            }
        }
        return null;
    }

    private int getMaxDragHeight() {
        return (int) (mHeaderHeight * MAX_DRAG_RATE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children get the padded width. The header is exactly mHeaderHeight tall, and every other
        // child fills the padded height.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean header = mRefreshHeader != null && child == mRefreshHeader.getView();
            int childHeight = header ? mHeaderHeight : height - getPaddingTop() - getPaddingBottom();
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // the header waits above the top edge; both move down by the pull (translationY)
            int childTop = mRefreshHeader != null && child == mRefreshHeader.getView() ? top - mHeaderHeight : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        // While refreshing or finishing, touches go to the children untouched, so no new pull can
        // start until the state is back to None.
        if (content == null || !isEnabled() || mState == RefreshState.Refreshing || mState == RefreshState.RefreshFinish) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only when the finger has moved down past the slop and the content
                // is at its top (canScrollVertically(-1) is false). Upward moves and a scrolled
                // list stay with the content.
                if (!mDragging && ev.getY() - mTouchY > mTouchSlop && !content.canScrollVertically(-1)) {
                    mDragging = true;
                    // Resetting the origin here keeps the slop distance itself out of the spinner.
                    mTouchY = ev.getY();
                    if (mAnimator != null) {
                        // A running close animation is stopped so it does not fight the finger.
                        mAnimator.cancel();
                    }
                    // the content loses the gesture to the pull
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Example with a 180 px header: 300 px of travel gives 150, which is below
                    // 180, so PullDownToRefresh. 400 px gives 200, which is ReleaseToRefresh. 1000
                    // px gives 500, capped at 450. Moving back above the origin clamps the spinner
                    // to 0.
                    int spinner = (int) Math.min(Math.max(0f, (ev.getY() - mTouchY) * DRAG_RATE), getMaxDragHeight());
                    setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    moveSpinner(spinner, true);
                    // The move is consumed, so the content sees no moves while dragging.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Letting go at or past the header height starts a refresh. Otherwise the
                    // content slides back to 0 and the state returns to None when that animation
                    // ends.
                    if (mState == RefreshState.ReleaseToRefresh) {
                        if (mRefreshListener instanceof OnMultiPurposeListener) {
                            ((OnMultiPurposeListener) mRefreshListener).onHeaderReleased(mRefreshHeader, mHeaderHeight, getMaxDragHeight());
                        }
                        startRefresh();
                    } else {
                        animateSpinner(0, 0, RefreshState.None);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        // The state changes before the animation and the listener run, so onRefresh sees
        // Refreshing and can call finishRefresh from inside.
        setState(RefreshState.Refreshing);
        if (mRefreshListener instanceof OnMultiPurposeListener) {
            ((OnMultiPurposeListener) mRefreshListener).onHeaderStartAnimator(mRefreshHeader, mHeaderHeight, getMaxDragHeight());
        }
        // Settles the spinner at the header height, and the null end state leaves Refreshing in
        // place. From autoRefresh the spinner starts at 0, so the header slides open.
        animateSpinner(mHeaderHeight, 0, null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState state) {
        // A repeated state, such as PullDownToRefresh on every move, notifies no one.
        if (mState == state) {
            return;
        }
        RefreshState oldState = mState;
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(state);
        }
        if (mRefreshListener instanceof OnMultiPurposeListener) {
            ((OnMultiPurposeListener) mRefreshListener).onStateChanged(this, oldState, state);
        }
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, header included, gets the same offset, so the header stays directly
            // above the content.
            getChildAt(i).setTranslationY(spinner);
        }
        // The percent is spinner divided by header height, for example 90 / 180 = 0.5. It goes
        // above 1 past the point where a release refreshes.
        if (mRefreshListener instanceof OnMultiPurposeListener) {
            ((OnMultiPurposeListener) mRefreshListener).onHeaderMoving(mRefreshHeader, dragging,
                    spinner / (float) mHeaderHeight, spinner, mHeaderHeight, getMaxDragHeight());
        }
    }

    private void animateSpinner(int to, int delay, final RefreshState endState) {
        // Only one animator runs at a time. Cancelling a ValueAnimator still calls onAnimationEnd,
        // so a cancelled close still sets its end state.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation runs from the current spinner. For example, a release at 250 px with a 180
        // px header animates from 250 to 180, and a release at 100 px animates from 100 to 0.
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates pass dragging=false, so listeners can tell animated moves from finger
                // moves.
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        if (endState != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(endState);
                }
            });
        }
        mAnimator.start();
    }
}
