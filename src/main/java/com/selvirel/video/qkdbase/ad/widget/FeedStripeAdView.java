/*
 * A FeedSmallPicAdView that shows either the CPC banner or the native area, depending on the
 * source. It slides itself in from below over 300 ms, or hides at once.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 小窗播放时视频下方的条形广告
 */
public class FeedStripeAdView extends FeedSmallPicAdView {

    private static final long SLIDE_MS = 300;

    public FeedStripeAdView(Context context) {
        this(context, null);
    }

    public FeedStripeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedStripeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * CPC(1) 广告在 ADBanner 里展示，其他来源用原生内容区
     */
    public void setAdFrom(int adFrom) {
        // Exactly one of the two areas is visible: source 1 shows the banner, and any other source
        // shows the native item.
        getCpcAdBanner().setVisibility(adFrom == 1 ? VISIBLE : GONE);
        itemView.setVisibility(adFrom == 1 ? GONE : VISIBLE);
    }

    /**
     * 滑入显示；锁屏页直接显示
     */
    public void showAdView(boolean isLockScreen) {
        // Cancels first, so a slide already in progress does not keep running from an old offset.
        animate().cancel();
        setVisibility(VISIBLE);
        // Height is 0 before the first layout, so there is no offset to slide from and the view
        // shows in place.
        if (isLockScreen || getHeight() == 0) {
            setTranslationY(0);
            return;
        }
        // Starts one full height below and animates to 0, so a height of 120 px moves up 120 px.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(SLIDE_MS).start();
    }

    public void hiddenAdView() {
        // Stops a running slide-in before hiding.
        animate().cancel();
        setVisibility(GONE);
    }
}
