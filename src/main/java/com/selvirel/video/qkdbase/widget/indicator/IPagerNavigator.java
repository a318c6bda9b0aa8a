package com.selvirel.video.qkdbase.widget.indicator;

/**
 * The view a MagicIndicator shows; it follows the pager's page changes.
 */
public interface IPagerNavigator {

    /**
     * Gets ViewPager's scroll arguments unchanged, through MagicIndicator.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
