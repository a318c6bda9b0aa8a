package com.selvirel.video.qkdbase.widget.indicator;

/**
 * One title of a CommonNavigator.
 */
public interface IPagerTitleView {

    /**
     * index is this title's place among totalCount titles.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 (still selected) to 1 (left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 (not selected) to 1 (selected). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
