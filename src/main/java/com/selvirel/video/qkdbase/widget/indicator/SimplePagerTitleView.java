package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text title that takes the selected colour when its page is selected.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // 10dp of horizontal padding in pixels, e.g. 30px at density 3.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Shown at once, so a title starts in the normal colour.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; it shows on the next onSelected. If it is never set it stays 0, a fully
        // transparent colour.
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // a plain title only changes on select
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // a plain title only changes on select
    }
}
