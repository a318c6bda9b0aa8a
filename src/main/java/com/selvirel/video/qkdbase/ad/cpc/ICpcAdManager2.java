/*
 * Sets out how Cpc ads are bound into each ad slot view. The instance field supplies the single
 * shared CpcVideoAdManager2 that callers use.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.util.SparseArray;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

import java.lang.ref.SoftReference;

public interface ICpcAdManager2 {

    /**
     * Interface fields are implicitly static and final, so this object is created once when the
     * interface is initialized and shared by all callers.
     */
    ICpcAdManager2 instance = new CpcVideoAdManager2();

    void bindStripeAd(VideoItemModel model, FeedStripeAdView adBannerLayout, String adFrom);

    void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper smallVideoAdViewHolder, String adFrom);

    /**
     * 绑定图文广告的逻辑
     *
     * @param model
     * @param adContentLayout
     * @param onContentAdActionListener
     */
    void bindContentAd(VideoItemModel model, AdContentLayout adContentLayout, String adFrom, OnContentAdActionListener onContentAdActionListener);

    void bindVideoEndFeedAd(VideoItemModel model, AdVideoLayout adVideoLayout, String adFrom, OnAdVideoPlayListener onAdVideoPlayListener);

    /**
     * When neither the model nor the pool has a usable ad, a request is made for the slot. If it
     * fails or the slot id is empty, the feed falls back to other sources described by
     * adSlotIdArray.
     */
    void bindFeedAd(AdConstants.AdPlot cpcPlot, VideoItemModel model, AdBaseViewHolder holder, OnAdActionListener listener, String adFrom, SparseArray<SoftReference<NativeUnifiedADData>> adSlotIdArray);

    /**
     * 视频/小视频 频道用model, 详情页使用adData
     *
     * @param cpcPlot       广告位区域
     * @param model         model
     * @param holder        holder
     * @param adView        adView
     * @param slotId        slotId
     * @param listener      listener
     * @param adFrom        广告来源
     * @param adSlotIdArray 广告saveid列表
     */
    void requestCpcAdWithFallback(final AdConstants.AdPlot cpcPlot, final VideoItemModel model, final AdBaseViewHolder holder, FeedSmallPicAdView adView, final String slotId, OnAdActionListener listener, final String adFrom, final SparseArray<SoftReference<NativeUnifiedADData>> adSlotIdArray);

    /**
     * Loads a new ad on every call, shows the layout on success and hides it on failure.
     */
    void bindPersonalAd(AdPersonalLayout adPersonalLayout);

    /**
     * A non-null adData is rendered directly. Null triggers a detail request with no fallback.
     */
    void bindDetailAd(Object adData, FeedSmallPicAdView adView, String adFrom);

    void bindVideoEndDetailAd(VideoItemModel model, AdVideoLayout adVideoLayout, String adFrom, OnAdVideoPlayListener onAdVideoPlayListener);
}
