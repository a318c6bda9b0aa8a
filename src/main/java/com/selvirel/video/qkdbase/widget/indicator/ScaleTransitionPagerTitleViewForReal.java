/*
 * Title view for a pager indicator that adds a size change to the inherited color transition: the
 * title grows from mMinScale to a fixed 1.2 as its page is entered and shrinks back as it is left,
 * and the typeface flag is set true on enter and false on leave.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;

public class ScaleTransitionPagerTitleViewForReal extends ColorTransitionPagerTitleView {

    private float mMinScale = 1.0f;

    public ScaleTransitionPagerTitleViewForReal(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear interpolation; with the default mMinScale of 1.0, an enterPercent of 0.5 gives a
        // scale of 1.1.
        float scale = mMinScale + (1.2f - mMinScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
        setTextTypeface(true);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        float scale = 1.2f + (mMinScale - 1.2f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
        setTextTypeface(false);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
