package com.selvirel.video.qkdbase.widget.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the titles of a CommonNavigator.
 */
public interface IPagerIndicator {

    /**
     * positionOffset goes from 0 at position toward 1 at position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Bounds of each title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> positions);
}
