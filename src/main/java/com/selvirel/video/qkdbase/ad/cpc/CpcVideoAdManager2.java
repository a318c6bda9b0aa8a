/*
 * Shows Cpc ads from the ICliBundle SDK in the app's feed, detail, small-video, end-of-video,
 * stripe and personal-page views, and reports request, success, failure, show and click events
 * through ReportUtil. Each bind method first gets ad data from the item model, from the
 * CpcAdPoolManager2 pool, or from a new CpcAdLoader request. It then passes a CpcResponse and a
 * target ADBanner to the private renderAd, which fills the banner and attaches a listener that
 * reports shows and clicks. A failed feed request hands over to AdUtil.loadFallbackAd so another
 * ad source can fill the slot.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

/**
 * Holds no per-call state besides the log tag, so the one object in ICpcAdManager2.instance can
 * serve every view.
 */
public class CpcVideoAdManager2 implements ICpcAdManager2 {

    private final static String logTag = "cpcAdManager";

    public CpcVideoAdManager2() {
    }

    @Override
    public void bindFeedAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder holder, OnAdActionListener listener, String adFrom, SparseArray<SoftReference<NativeUnifiedADData>> ad) {
        // Ad data already stored on the model wins over the pool and is not checked here. renderAd
        // later drops it silently if it is not a CpcResponse.
        Object data = model.getAdData();
        // Used only as the "from" value of the request report below.
        String str = "1";
        if (data == null) {
            data = CpcAdPoolManager2.getInstance().pollAd(adPlot);
            if (data != null) {
                // The cast assumes the pool only ever returns CpcResponse objects. A pooled ad
                // with no bundle, no image array or an empty title is thrown away, and a new
                // request is made for the slot instead.
                CpcResponse cpcResponse = (CpcResponse) data;
                if (cpcResponse.iCliBundle == null || cpcResponse.iCliBundle.bmpurlarr == null || TextUtils.isEmpty(cpcResponse.iCliBundle.title)) {
                    data = null;
                }
            }
        }

        if (data != null) {
            renderAd(adPlot, data, holder.getAdBanner(), model, adFrom);
        } else {
            String adSlotId = AdManager2.getInstance().getAdSlotId(adPlot, 1);
            // Without a slot id no request can be made, so the fallback loader takes over at once
            // and no request report is sent.
            if (TextUtils.isEmpty(adSlotId)) {
                SLog.d(logTag, "cpc feed try save ad, but slotId is null");
                AdUtil.loadFallbackAd(listener, holder, model, null, 1, adFrom, adPlot, ad);
                return;
            }
            //slotId不为空 开始请求该广告位
            ReportUtil.reportAdRequest(new ReportInfo().setFrom(str).setType(null).setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(adSlotId));
            // Passes a null detail view, so a successful load renders only when adPlot is
            // VIDEO_FEED or SMALL_VIDEO_FEED. Any other plot makes the success callback return
            // before rendering.
            requestCpcAdWithFallback(adPlot, model, holder, null, adSlotId, listener, adFrom, ad);
        }
    }

    @Override
    public void bindDetailAd(Object data, FeedSmallPicAdView adView, String adFrom) {
        // Detail data is rendered as given. A null value starts a request that renders into
        // adView, with no model, holder or fallback, so a failed load only reports.
        if (data != null) {
            renderAd(AdConstants.AdPlot.VIDEO_DETAIL, data, adView.getCpcAdBanner(), null, adFrom);
        } else {
            String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);

            if (TextUtils.isEmpty(adSlotId)) {
                SLog.d(logTag, "cpc detail try save ad, but slotId is null");
                return;
            }

            // Position is fixed to "2" for detail requests instead of coming from
            // AdUtil.getReportPosition.
            ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition("2").setSlotId(adSlotId));
            requestCpcAdWithFallback(AdConstants.AdPlot.VIDEO_DETAIL, null, null, adView, adSlotId, null, adFrom, null);
        }
    }

    @Override
    public void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper viewHolder, String adFrom) {
        if (model == null) {
            return;
        }
        //当前有广告了 则不进行绑定
        if (viewHolder.itemView.getChildAt(viewHolder.itemView.getChildCount() - 1) instanceof ADBanner) {
            SLog.d(logTag, "cpc small bindDetailAd~~ is not null");
            return;
        }
        ADBanner adBanner = new ADBanner(viewHolder.itemView.getContext());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adBanner.setBackgroundColor(Color.BLACK);

        // The banner fills the whole item on a black background and is added before rendering. If
        // the model has no CpcResponse, the black banner stays empty.
        viewHolder.itemView.addView(adBanner, layoutParams);

        // Hides the item's own description area while the SDK banner covers the item.
        viewHolder.adDesLayout.setVisibility(View.GONE);

        renderAd(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, model.getAdData(), adBanner, model, adFrom);
    }

    /**
     * 绑定视频终贴广告的逻辑
     * 1.从model中获取广告数据
     * 2.将广告数据进行view的绑定
     *
     * @param model
     * @param adVideoLayout
     */
    @Override
    public void bindVideoEndFeedAd(VideoItemModel model, AdVideoLayout adVideoLayout, String adFrom, OnAdVideoPlayListener onAdVideoPlayListener) {
        //通过 model拿到广告数据
        if (model == null) {
            return;
        }

        if (model.getAdData() == null) {
            return;
        }

        // Only CpcResponse data goes past here, so the countdown and the view swap below happen
        // only when a Cpc ad can actually be rendered.
        if (!(model.getAdData() instanceof CpcResponse)) {
            return;
        }

        // The close countdown length comes from AdManager2's end-ad setting and starts before the
        // banner is rendered.
        adVideoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
        adVideoLayout.startCountdownTime();

        ADBanner adBanner = new ADBanner(adVideoLayout.getContext());
        adBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A new full-size banner is installed as the video view for each bind, and the cover image
        // and detail text are cleared.
        adVideoLayout.setVideoView(adBanner);
        adVideoLayout.setCoverImgVisibility(false);
        adVideoLayout.setDetailText("");

        renderAd(AdConstants.AdPlot.VIDEO_END_FEED, model.getAdData(), adBanner, model, adFrom);
    }

    /**
     * 绑定视频终贴广告的逻辑
     * 1.从model中获取广告数据
     * 2.将广告数据进行view的绑定
     *
     * @param model 信息流 item model值
     * @param adVideoLayout 广告布局view
     * @param adFrom
     * @param onAdVideoPlayListener
     */
    @Override
    public void bindVideoEndDetailAd(VideoItemModel model, AdVideoLayout adVideoLayout, String adFrom, OnAdVideoPlayListener onAdVideoPlayListener) {
        //通过 model拿到广告数据
        if (model == null) {
            return;
        }
        if (model.getAdData() == null) {
            return;
        }

        if (!(model.getAdData() instanceof CpcResponse)) {
            return;
        }

        CpcResponse cpcResponse = (CpcResponse) model.getAdData();

        adVideoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
        adVideoLayout.startCountdownTime();

        ADBanner adBanner = new ADBanner(adVideoLayout.getContext());
        adBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adVideoLayout.setVideoView(adBanner);
        adVideoLayout.setCoverImgVisibility(false);
        // Unlike the feed variant, the end-of-detail layout also hides its tips area.
        adVideoLayout.setTipsLayoutVisibility(false);
        adVideoLayout.setDetailText("");

        renderAd(AdConstants.AdPlot.VIDEO_END_DETAIL, model.getAdData(), adBanner, model, adFrom);
    }

    @Override
    public void bindStripeAd(VideoItemModel model, FeedStripeAdView adView, String adFrom) {
        adView.setAdFrom(1);
        // The model must be non-null because its ad data is read directly. Show reporting for this
        // plot happens inside renderAd at render time.
        renderAd(AdConstants.AdPlot.VIDEO_STRIPE, model.getAdData(), adView.getCpcAdBanner(), model, adFrom);
    }

    /**
     * 视频/小视频 频道用model, 详情页使用adData
     *
     * @param cpcPlot
     * @param model
     * @param holder
     * @param adView
     * @param slotId
     * @param listener
     * @param adFrom        广告来源
     * @param adSlotIdArray
     */
    @Override
    public void requestCpcAdWithFallback(final AdConstants.AdPlot cpcPlot, final VideoItemModel model, final AdBaseViewHolder holder, FeedSmallPicAdView adView, final String slotId, OnAdActionListener listener, final String adFrom, final SparseArray<SoftReference<NativeUnifiedADData>> adSlotIdArray) {
        new CpcAdLoader().load(true, 888, slotId, cpcPlot, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onLoadSuccess(int code, AdConstants.AdPlot adRequestPlot, CpcResponse cpcResponse) {
                // Results are posted to the UI thread before the callback touches views or the
                // model.
                ThreadUtil.runOnUiThread(() -> {
                    // Stamps the slot id on the response so later show and click reports from
                    // renderAd carry it.
                    cpcResponse.adSlotId = slotId;
                    // Any plot other than the two feed plots is treated as a detail request and
                    // needs adView. Feed plots need both model and holder.
                    if (adRequestPlot != AdConstants.AdPlot.VIDEO_FEED && adRequestPlot != AdConstants.AdPlot.SMALL_VIDEO_FEED) {
                        //详情页类型
                        if (adView == null) {
                            return;
                        }
                        renderAd(adRequestPlot, cpcResponse, adView.getCpcAdBanner(), null, adFrom);
                    } else {
                        //信息流类型
                        if (model == null || holder == null) {
                            return;
                        }
                        // Stores the response on the model, so a later bindFeedAd for the same
                        // item renders it directly without a new request.
                        model.setAdData(cpcResponse);
                        renderAd(adRequestPlot, cpcResponse, holder.getAdBanner(), model, adFrom);
                        SLog.d(logTag, "feed广告 补救成功~ slotId = " + slotId);
                    }
                    //上报请求广告成功
                    ReportUtil.reportAdRequestSuccess(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(adRequestPlot)).setSlotId(slotId).setTitle(cpcResponse.iCliBundle.title));
                });
            }

            @Override
            public void onLoadFailed(String reason) {
                ThreadUtil.runOnUiThread(() -> {
                    SLog.d(logTag, "cpc 广告 补救失败~ slotId = " + slotId + ",adPlot = " + cpcPlot + ", reason = " + reason);
                    //请求其他来源的广告
                    if (cpcPlot != AdConstants.AdPlot.VIDEO_DETAIL && holder != null) {
                        AdUtil.loadFallbackAd(listener, holder, model, null, 1, adFrom, cpcPlot, adSlotIdArray);
                    }
                    // Lock-screen models report position "7". Detail requests use "1" as fromEx,
                    // and other requests pass the caller's adFrom through.
                    ReportUtil.reportAdRequestFail(new ReportInfo().setFrom("1").setPosition(model != null && model.isLockScreenAd() ? "7" : AdUtil.getReportPosition(cpcPlot)).setSlotId(slotId).setErrorMsg(reason).setItemPosition(model != null ? model.getAdItemPosition() + "" : null).setFromEx(cpcPlot == AdConstants.AdPlot.VIDEO_DETAIL ? "1" : adFrom));
                    ReportUtil.reportAdRequestError(new ReportInfo().setFrom("1").setPosition(AdUtil.getReportPosition(cpcPlot)).setType(null).setSlotId(slotId).setErrorMsg(reason));
                });
            }
        });
    }

    @Override
    public void bindPersonalAd(AdPersonalLayout adPersonalLayout) {
        String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.PERSONAL, 1);
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL)).setSlotId(slotId));
        // Each call starts a new load for the personal slot, and the slot id is used as returned
        // without an emptiness check.
        new CpcAdLoader().load(false, -999, slotId, AdConstants.AdPlot.PERSONAL, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onLoadSuccess(int code, AdConstants.AdPlot adRequestPlot, CpcResponse cpcResponse) {
                if (adPersonalLayout == null) {
                    return;
                }
                // The layout is made visible before rendering. On failure it is hidden, so the
                // personal page shows no empty ad area.
                adPersonalLayout.setVisibility(View.VISIBLE);
                SLog.d("AdManager", "cpc onPersonalAdLoaded ");
                //上报请求广告成功
                ReportUtil.reportAdRequestSuccess(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL)).setSlotId(slotId));
                renderAd(AdConstants.AdPlot.PERSONAL, cpcResponse, adPersonalLayout.getCpcAdBanner(), null, null);
            }

            @Override
            public void onLoadFailed(String msg) {
                SLog.d("AdManager", "cpc onLoadPersonalAdFailed reason = " + msg);
                if (adPersonalLayout != null) {
                    adPersonalLayout.setVisibility(View.GONE);
                }
                ReportUtil.reportAdRequestFail(new ReportInfo().setFrom("1").setSlotId(slotId).setErrorMsg(msg));
                ReportUtil.reportAdRequestError(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL)).setFrom("1").setType(null).setSlotId(slotId).setErrorMsg(msg));
            }
        });
    }

    @Override
    public void bindContentAd(VideoItemModel model, AdContentLayout adContentLayout, String adFrom, OnContentAdActionListener onContentAdActionListener) {

    }

    /**
     * str is the caller's ad source and goes into fromEx. The local adFrom "1" fills the report's
     * from field.
     */
    private void renderAd(AdConstants.AdPlot cpcPlot, Object object, ADBanner adBanner, VideoItemModel model, String str) {
        final String adFrom = "1";
        if (object == null || adBanner == null) {
            return;
        }

        if (!(object instanceof CpcResponse)) {
            return;
        }

        final CpcResponse cpcResponse = (CpcResponse) object;

        // Without an SDK request object the banner cannot be driven, so it keeps its current
        // visibility and nothing is reported.
        if (cpcResponse.adRequest == null) return;
        adBanner.setAdRequest(cpcResponse.adRequest);
        adBanner.setVisibility(View.VISIBLE);
        ICliBundle iCliBundle = cpcResponse.iCliBundle;

        // Starts with type 2 and no image. Any DataContent other than 4 switches to type 1 with
        // the first image url, so bmpurlarr must be non-empty in that case. Example: DataContent 4
        // gives type "2" with a null image.
        int adType = 2;
        String clickUrl = null;
        if (iCliBundle.DataContent != 4) {
            adType = 1;
            clickUrl = iCliBundle.bmpurlarr[0];
        }
        // Example: interaction_type 2 gives download "0", and any other value gives "1". tbundle
        // must be non-null.
        String download = iCliBundle.tbundle.getInt("interaction_type") == 2 ? "0" : "1";
        final String imgUrl = clickUrl;
        final String onClickUrl = iCliBundle.onClickURL;
        final String finalDownload = download;
        final int finalAdType = adType;

        // Stripe ads report their show here, once per render, with position "10". onADShown skips
        // them to avoid a second report. With no model, String.valueOf on the null Integer fields
        // sends the text "null".
        if (cpcPlot == AdConstants.AdPlot.VIDEO_STRIPE) {
            Integer itemPosition = null;
            Integer adBrush = null;
            if (model != null) {
                itemPosition = model.getAdItemPosition();
                adBrush = model.getAdBrush();
            }
            ReportUtil.reportAdShow(new ReportInfo().setFrom(adFrom).setType(String.valueOf(adType)).setImg(imgUrl).setUrl(onClickUrl).setDownload(download).setPosition("10").setSlotId(cpcResponse.adSlotId).setItemPosition(String.valueOf(itemPosition)).setBrush(String.valueOf(adBrush)).setFromEx(str).setTitle(iCliBundle.title));
        }

        final AdConstants.AdPlot plot = cpcPlot;
        final String finalAdFrom = str;
        final VideoItemModel finalModel = model;

        adBanner.setStateListener(new ICliUtils.BannerStateListener() {
            @Override
            public void onADShown() {
                Log.d(logTag, plot + "  onADShown");
                if (cpcPlot == AdConstants.AdPlot.VIDEO_STRIPE) {
                    return;
                }
                //上报展现
                ReportUtil.reportAdShow(new ReportInfo().setFrom(adFrom).setType(String.valueOf(finalAdType)).setImg(imgUrl).setUrl(onClickUrl).setDownload(finalDownload).setPosition(finalModel != null ? (finalModel.isLockScreenAd() ? "7" : AdUtil.getReportPosition(plot)) : null)
                        .setSlotId(cpcResponse.adSlotId).setItemPosition(String.valueOf(finalModel != null ? finalModel.getAdItemPosition() : null)).setBrush(String.valueOf(finalModel != null ? finalModel.getAdBrush() : null)).setFromEx(finalAdFrom).setTitle(iCliBundle.title));
            }

            @Override
            public void onADDeliveredResult(boolean b, String s) {
                Log.d(logTag, plot + "  onADDeliveredResult, " + b + ", " + s);
            }

            @Override
            public void onADEventTriggered(int i, Bundle bundle) {
                Log.d(logTag, plot + "  onADEventTriggered, " + i);
                // Every SDK event is reported as a click with click position "2", whatever event
                // id i is.
                ReportUtil.reportAdClick(new ReportInfo()
                        .setFrom(adFrom)
                        .setType(String.valueOf(finalAdType))
                        .setDownload(finalDownload)
                        .setPosition(finalModel != null ? (finalModel.isLockScreenAd() ? "7" : AdUtil.getReportPosition(plot)) : null).setClickPosition("2").setSlotId(cpcResponse.adSlotId)
                        .setItemPosition(String.valueOf(finalModel != null ? finalModel.getAdItemPosition() : null)).setBrush(String.valueOf(finalModel != null ? finalModel.getAdBrush() : null)).setTitle(iCliBundle.title));
            }
        });
        // The listener is set before UpdateView, so show and click callbacks from this render are
        // not missed.
        adBanner.UpdateView(iCliBundle);
        // For lock-screen feed ads, walks the SDK's view tree (banner, FrameLayout child 0,
        // LinearLayout child 1) and hides that RelativeLayout. A null or differently typed view at
        // any step stops the walk, and any throwable is swallowed so rendering never fails here. A
        // VIDEO_FEED call needs a non-null model.
        if (cpcPlot == AdConstants.AdPlot.VIDEO_FEED && model.isLockScreenAd()) {
            try {
                View childAt1 = adBanner.getChildAt(0);
                SLog.d(logTag, "childAt1 = " + childAt1);
                if (childAt1 == null) return;
                if (childAt1 instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) childAt1;
                    View childAt2 = frameLayout.getChildAt(0);
                    SLog.d(logTag, "childAt2 = " + childAt2);
                    if (childAt2 == null) return;
                    if (childAt2 instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) childAt2;
                        View childAt3 = linearLayout.getChildAt(1);
                        SLog.d(logTag, "childAt3 = " + childAt3);
                        if (childAt3 == null) return;
                        if (childAt3 instanceof RelativeLayout) {
                            RelativeLayout relativeLayout = (RelativeLayout) childAt3;
                            relativeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

}
