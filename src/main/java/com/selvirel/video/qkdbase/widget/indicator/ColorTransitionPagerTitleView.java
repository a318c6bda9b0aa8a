/*
 * Picks the title colour by interpolating between the normal and selected colours with the pager's
 * enter or leave fraction.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Typeface;

/**
 * A title whose colour slides between normal and selected as the pager scrolls.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A leave fraction of 0 gives the selected colour and 1 the normal one; 0.5 puts each ARGB
        // channel halfway.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    /**
     * Switches only between the default and default bold typefaces.
     */
    public void setTextTypeface(boolean bold) {
        setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
