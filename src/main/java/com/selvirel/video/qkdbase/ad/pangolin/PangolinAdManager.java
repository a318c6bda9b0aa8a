/*
 * Drives Pangolin SDK ads for each placement. init() preloads the plots through TTFeedAdLoader, or
 * DrawFeedAdLoader for the small-video detail plot, and the bind methods reuse a valid ad already
 * stored on the VideoItemModel or else request one and pass it to BindAdViewUtil. End-of-video ads
 * are shown from the model's ad and kept per plot until releaseAd() detaches their listeners,
 * while the splash path loads, shows and counts down by itself. One lazily created TTObNative
 * serves every load, slot ids come from AdManager2's config, and failures go to ReportUtil through
 * reportError().
 */
package com.selvirel.video.qkdbase.ad.pangolin;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants.AdPlot;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.loader.DrawFeedAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.loader.TTFeedAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.ttshell.sdk.api.TTDrawFeedOb;
import com.ttshell.sdk.api.TTFeedOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.TTSplashOb;
import com.ttshell.sdk.api.model.TTObSlot;
import com.weiqi.slog.SLog;

import java.util.EnumMap;
import java.util.Map;

import statistic.report.ReportUtil;

/**
 * 穿山甲广告: 通过TTFeedAdLoader/DrawFeedAdLoader加载和缓存, 通过BindAdViewUtil绑定
 */
public class PangolinAdManager {

    private static final String TAG = "PangolinAdManager";
    /**
     * Timeout handed to loadSplashOb when the splash ad is requested.
     */
    private static final int SPLASH_TIMEOUT_MS = 3500;

    private TTObNative adNative;
    private boolean initialized;
    /**
     * Only switches on the debug log in getCachedAd.
     */
    private boolean debug;
    /**
     * Passed to BindAdViewUtil for feed and end-of-video bindings; null until setVideoPlayListener
     * is called.
     */
    private OnAdVideoPlayListener videoPlayListener;
    /**
     * Keeps one ad per plot, and a later show for the same plot replaces the entry; guarded by its
     * own lock, not the instance lock.
     */
    private final Map<AdPlot, TTFeedOb> shownAds = new EnumMap<>(AdPlot.class); //正在展示的结束页广告

    private static class Holder {
        private static PangolinAdManager instance = new PangolinAdManager();
    }

    public static PangolinAdManager getInstance() {
        return Holder.instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 创建广告加载器并预加载各广告位
     */
    public void init() {
        // The flag is set under the lock before preloading, so only the first call preloads even
        // when calls race, while the preloads themselves run outside the lock.
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        // The single TTObNative created here is shared by all later loads.
        TTObNative adNative = getAdNative();
        TTFeedAdLoader loader = TTFeedAdLoader.getInstance();
        loader.preLoadFeed(getSlotId(AdPlot.VIDEO_FEED), adNative, null);
        loader.preLoadDetail(getSlotId(AdPlot.VIDEO_DETAIL), adNative, null);
        loader.preLoadEndFeed(getSlotId(AdPlot.VIDEO_END_FEED), adNative, null);
        loader.preLoadEndDetail(getSlotId(AdPlot.VIDEO_END_DETAIL), adNative, null);
        loader.preLoadStripe(getSlotId(AdPlot.VIDEO_STRIPE), adNative, null);
        loader.preLoadSmallFeed(getSlotId(AdPlot.SMALL_VIDEO_FEED), adNative, null);
        loader.preLoadSmallContent(getSlotId(AdPlot.SMALL_VIDEO_CONTENT), adNative, null);
        // The small-video detail plot uses draw ads, so it preloads through DrawFeedAdLoader.
        DrawFeedAdLoader.getInstance().preLoad(getSlotId(AdPlot.SMALL_VIDEO_DETAIL), adNative, null);
    }

    public void setMaxAdPoolSize(int size) {
        // Zero or negative sizes are ignored and the loader keeps its current limit.
        if (size > 0) {
            TTFeedAdLoader.getInstance().setMaxCacheSize(size);
        }
    }

    public void setVideoPlayListener(OnAdVideoPlayListener listener) {
        videoPlayListener = listener;
    }

    /**
     * 从缓存中取出一个广告, 缓存不足时补充
     */
    public Object getCachedAd(AdPlot plot, String adItemPosition, int triggerWay) {
        // An empty slot id is still passed to the loader; below it is reported as a missing slot
        // rather than an empty cache.
        String slotId = getSlotId(plot);
        TTFeedAdLoader loader = TTFeedAdLoader.getInstance();
        TTFeedOb ad = null;
        // Plots without a case here, such as PERSONAL or SPLASH, leave ad null and are reported as
        // an empty cache when their slot id is set.
        switch (plot) {
            case VIDEO_FEED:
                ad = loader.getFeedAd(slotId, getAdNative());
                break;
            case VIDEO_DETAIL:
                ad = loader.getDetailAd(slotId, getAdNative());
                break;
            case SMALL_VIDEO_FEED:
                ad = loader.getSmallFeedAd(slotId, getAdNative());
                break;
            case SMALL_VIDEO_DETAIL:
                ad = DrawFeedAdLoader.getInstance().getAd(slotId, getAdNative());
                break;
            case VIDEO_END_FEED:
                ad = loader.getEndFeedAd(slotId, getAdNative());
                break;
            case VIDEO_END_DETAIL:
                ad = loader.getEndDetailAd(slotId, getAdNative());
                break;
            case SMALL_VIDEO_CONTENT:
                ad = loader.getSmallContentAd(slotId, getAdNative());
                break;
            case VIDEO_STRIPE:
                ad = loader.getStripeAd(slotId, getAdNative());
                break;
        }
        String from = AdUtil.getFromEx(triggerWay);
        // The value "-99" is treated as no trigger source and reported as null.
        if (from.equals("-99")) {
            from = null;
        }
        // Only one error is reported per call: a missing slot id takes precedence over an empty
        // cache.
        if (TextUtils.isEmpty(slotId)) {
            reportError(plot, slotId, "cache slotId is null", adItemPosition, from);
        } else if (ad == null) {
            reportError(plot, slotId, "cache ad cache is empty", adItemPosition, from);
        }
        if (debug) {
            SLog.d(TAG, "getCachedAd " + plot + " slotId:" + slotId + " ad:" + (ad != null ? ad.getTitle() : null));
        }
        return ad;
    }

    public void bindVideoFeedAd(VideoItemModel model, AdListViewHolder holder, Map<IAdActionView, TTObAppDownloadListener> downloadListeners,
                                OnAdActionListener adActionListener, String from) {
        String slotId = getSlotId(AdPlot.VIDEO_FEED);
        // A valid ad already stored on the model is bound directly, so binding the same item again
        // needs no request.
        TTFeedOb cached = validAd(model.getAdData());
        if (cached != null) {
            BindAdViewUtil.bindFeedAd(model, holder, downloadListeners, cached, slotId, videoPlayListener, model.getAdSaveFromEX());
            return;
        }
        TTFeedAdLoader.getInstance().requestFeed(slotId, getAdNative(), (type, ad) -> {
            if (validAd(ad) != null) {
                BindAdViewUtil.bindFeedAd(model, holder, downloadListeners, ad, slotId, videoPlayListener, model.getAdSaveFromEX());
            } else {
                // A missing or invalid ad hands the item to AdUtil's fallback loader, tagged with
                // this source and plot.
                AdUtil.loadFallbackAd(adActionListener, holder, model, downloadListeners, AdManager2.SOURCE_PANGOLIN, from, AdPlot.VIDEO_FEED, null);
            }
        });
    }

    public void bindSmallVideoFeedAd(VideoItemModel model, AdSmallVideoHolder holder, Map<IAdActionView, TTObAppDownloadListener> downloadListeners,
                                     OnAdActionListener adActionListener, String from) {
        String slotId = getSlotId(AdPlot.SMALL_VIDEO_FEED);
        TTFeedOb cached = validAd(model.getAdData());
        if (cached != null) {
            BindAdViewUtil.bindSmallVideoFeedAd(model, holder, downloadListeners, cached, slotId, model.getAdSaveFromEX());
            return;
        }
        TTFeedAdLoader.getInstance().requestSmallFeed(slotId, getAdNative(), (type, ad) -> {
            if (validAd(ad) != null) {
                BindAdViewUtil.bindSmallVideoFeedAd(model, holder, downloadListeners, ad, slotId, model.getAdSaveFromEX());
            } else {
                AdUtil.loadFallbackAd(adActionListener, holder, model, downloadListeners, AdManager2.SOURCE_PANGOLIN, from, AdPlot.SMALL_VIDEO_FEED, null);
            }
        });
    }

    public void bindDetailAd(Object adData, FeedSmallPicAdView detailAdView, String from) {
        String slotId = getSlotId(AdPlot.VIDEO_DETAIL);
        TTFeedOb cached = validAd(adData);
        if (cached != null) {
            BindAdViewUtil.bindSmallPicAd(cached, detailAdView, slotId, from);
            return;
        }
        // A null result is reported as an error; no fallback ad is loaded for this plot.
        TTFeedAdLoader.getInstance().requestDetail(slotId, getAdNative(), false, (type, ad) -> {
            if (ad != null) {
                BindAdViewUtil.bindSmallPicAd(ad, detailAdView, slotId, from);
            } else {
                reportError(AdPlot.VIDEO_DETAIL, slotId, "ttFeedAd is null", null, from);
            }
        });
    }

    public void bindSmallVideoDetailAd(VideoItemModel model, SmallVideoAdViewHelper adViewHelper, String from) {
        String slotId = getSlotId(AdPlot.SMALL_VIDEO_DETAIL);
        // Only draw ads fit this plot: a valid plain feed ad on the model is not bound and leads
        // to a new draw-ad load.
        if (validAd(model.getAdData()) instanceof TTDrawFeedOb) {
            BindAdViewUtil.bindSmallVideoDrawAd(model, adViewHelper, (TTDrawFeedOb) model.getAdData(), slotId, from);
            return;
        }
        DrawFeedAdLoader.getInstance().loadAd(slotId, getAdNative(), (type, ad) -> {
            if (validAd(ad) instanceof TTDrawFeedOb) {
                BindAdViewUtil.bindSmallVideoDrawAd(model, adViewHelper, (TTDrawFeedOb) ad, slotId, from);
            } else {
                reportError(AdPlot.SMALL_VIDEO_DETAIL, slotId, "ttDrawFeedAd is null", String.valueOf(model.getAdItemPosition()), from);
            }
        });
    }

    public void bindSmallVideoContentAd(VideoItemModel model, AdContentLayout contentLayout, String from, OnContentAdActionListener listener) {
        String slotId = getSlotId(AdPlot.SMALL_VIDEO_CONTENT);
        TTFeedOb cached = validAd(model.getAdData());
        if (cached != null) {
            BindAdViewUtil.bindContentAd(model, contentLayout, cached, slotId, from, listener);
            return;
        }
        TTFeedAdLoader.getInstance().requestSmallContent(slotId, getAdNative(), false, (type, ad) -> {
            if (ad != null) {
                // Storing the fetched ad on the model lets a later bind of this item take the
                // cached branch above.
                model.setAdData(ad);
                BindAdViewUtil.bindContentAd(model, contentLayout, ad, slotId, from, listener);
            } else if (listener != null) {
                // A missing ad calls onAdFailed, which closes the content ad unless the listener
                // overrides it.
                listener.onAdFailed();
            }
        });
    }

    public void bindVideoStripeAd(VideoItemModel model, FeedStripeAdView stripeAdView, String from) {
        String slotId = getSlotId(AdPlot.VIDEO_STRIPE);
        TTFeedOb cached = validAd(model.getAdData());
        if (cached != null) {
            BindAdViewUtil.bindStripeAd(model, stripeAdView, cached, slotId, from);
            return;
        }
        TTFeedAdLoader.getInstance().requestStripe(slotId, getAdNative(), (type, ad) -> {
            if (ad != null) {
                model.setAdData(ad);
                BindAdViewUtil.bindStripeAd(model, stripeAdView, ad, slotId, from);
            } else {
                reportError(AdPlot.VIDEO_STRIPE, slotId, "ttFeedAd is null", String.valueOf(model.getAdItemPosition()), from);
            }
        });
    }

    /**
     * @return 没有可展示的广告时返回false
     */
    public boolean showVideoEndFeedAd(VideoItemModel model, AdVideoLayout adVideoLayout, boolean isTipsLayout, LinearLayout tipsLayout,
                                      TextView tipsTextView, String from) {
        return showEndAd(AdPlot.VIDEO_END_FEED, model, adVideoLayout, isTipsLayout, tipsLayout, tipsTextView, from);
    }

    public void showVideoEndDetailAd(VideoItemModel model, AdVideoLayout adVideoLayout, String from) {
        // The boolean result is ignored, and null tips views are passed because no tips layout is
        // used.
        showEndAd(AdPlot.VIDEO_END_DETAIL, model, adVideoLayout, false, null, null, from);
    }

    private boolean showEndAd(AdPlot plot, VideoItemModel model, AdVideoLayout layout, boolean isTipsLayout, LinearLayout tipsLayout,
                              TextView tipsTextView, String from) {
        // Uses only the ad already stored on the model and never requests one; an invalid ad or a
        // missing layout is reported and returns false before any binding.
        String slotId = getSlotId(plot);
        TTFeedOb ad = validAd(model.getAdData());
        if (ad == null || layout == null) {
            reportError(plot, slotId, "ttFeedAd is not Valid", String.valueOf(model.getAdItemPosition()), from);
            return false;
        }
        BindAdViewUtil.bindVideoLayoutAd(plot, model, layout, isTipsLayout, tipsLayout, tipsTextView, ad, slotId, videoPlayListener, from);
        // Recorded after binding so releaseAd() can detach its listeners when the end page goes
        // away.
        synchronized (shownAds) {
            shownAds.put(plot, ad);
        }
        return true;
    }

    /**
     * 结束页广告不再展示: 解除它的视频和下载监听
     */
    public void releaseAd(AdPlot plot) {
        TTFeedOb ad;
        // Removed under the lock and detached outside it, so a shown ad is detached by at most one
        // releaseAd() call; a plot with nothing shown does nothing.
        synchronized (shownAds) {
            ad = shownAds.remove(plot);
        }
        if (ad != null) {
            ad.setVideoObListener(null);
            ad.setDownloadListener(null);
        }
    }

    public void loadPersonalAd(AdPersonalLayout adPersonalLayout) {
        String slotId = getSlotId(AdPlot.PERSONAL);
        // Requested through the loader on every call; no ad stored on a model is read here.
        TTFeedAdLoader.getInstance().requestAdForPlot(slotId, getAdNative(), AdPlot.PERSONAL, false, (type, ad) -> {
            // With a null layout the request still runs but its result is dropped without a
            // report.
            if (adPersonalLayout == null) {
                return;
            }
            if (validAd(ad) != null) {
                // The layout is made visible only when a valid ad arrives and set to GONE
                // otherwise, so an empty slot takes no space.
                adPersonalLayout.setVisibility(View.VISIBLE);
                BindAdViewUtil.bindPersonalAd(adPersonalLayout, ad, slotId);
            } else {
                adPersonalLayout.setVisibility(View.GONE);
                reportError(AdPlot.PERSONAL, slotId, "ttFeedAd is null", null, null);
            }
        });
    }

    public void showSplashAd(String fromEx, SplashAdLayout splashAdLayout, OnSplashAdListener listener) {
        String slotId = getSlotId(AdPlot.SPLASH);
        // No layout or no slot id fails at once, before any request is reported.
        if (splashAdLayout == null || TextUtils.isEmpty(slotId)) {
            listener.onFailed();
            return;
        }
        String position = AdUtil.getReportPosition(AdPlot.SPLASH);
        // The value "-99" means no source and is replaced by null for the show report.
        String from = TextUtils.equals(fromEx, "-99") ? null : fromEx;
        splashAdLayout.setDisplayState(2);
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("2").setType(null).setPosition(position).setSlotId(slotId));
        // Asks for deep-link support and a 1080 by 1920 image; SPLASH_TIMEOUT_MS bounds the load.
        TTObSlot slot = new TTObSlot.Builder().setCodeId(slotId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
        getAdNative().loadSplashOb(slot, new TTObNative.SplashObListener() {
            @Override
            public void onError(int code, String message) {
                // A load error reports the SDK's code and message, then calls onFailed().
                ReportUtil.reportAdRequestFail(new ReportInfo().setPosition(position).setFrom("2").setType(null)
                        .setSlotId(slotId).setErrorMsg(message).setCode(String.valueOf(code)));
                listener.onFailed();
            }

            @Override
            public void onSplashObLoad(TTSplashOb ad) {
                ad.setSplashInteractionListener(new TTSplashOb.ObInteractionListener() {
                    @Override
                    public void onObClicked(View view, int interactionType) {
                        ReportUtil.reportAdClick(new ReportInfo().setPosition(position).setFrom("2").setSlotId(slotId));
                        // A click cancels the countdown before the listener hears of it.
                        splashAdLayout.cancelCountdown();
                        listener.onClick();
                    }

                    @Override
                    public void onObShow(View view, int interactionType) {
                        // The countdown starts only once the splash is shown, so its length counts
                        // display time, not load time.
                        listener.onShow();
                        ReportUtil.reportAdShow(new ReportInfo().setPosition(position).setFrom("2").setSlotId(slotId).setFromEx(from));
                        startSplashCountdown(splashAdLayout, listener);
                    }
                });
                // The interaction listener is attached before the splash view is placed in the
                // layout.
                splashAdLayout.setAdContent(ad.getSplashView());
            }
        }, SPLASH_TIMEOUT_MS);
    }

    /**
     * The skip view only forwards to skipCountdown(); the countdown listener turns the layout's
     * finish and skip into onFinish() and onSkip().
     */
    private void startSplashCountdown(SplashAdLayout splashAdLayout, OnSplashAdListener listener) {
        splashAdLayout.getSkipView().setOnClickListener(v -> splashAdLayout.skipCountdown());
        // The countdown length comes from AdManager2's splash play seconds setting.
        splashAdLayout.setCountdown(AdManager2.getInstance().getSplashPlaySeconds());
        splashAdLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
            @Override
            public void onCountdownFinish() {
                listener.onFinish();
            }

            @Override
            public void onCountdownSkip() {
                listener.onSkip();
            }
        });
    }

    /**
     * Created on first use with the app context and then shared; synchronized so concurrent
     * callers get the same instance.
     */
    private synchronized TTObNative getAdNative() {
        if (adNative == null) {
            adNative = new TTObNative(ContextUtil.getContext());
        }
        return adNative;
    }

    /**
     * Returns the slot configured for this plot under the Pangolin source; callers such as
     * getCachedAd and showSplashAd check it for empty.
     */
    private String getSlotId(AdPlot plot) {
        return AdManager2.getInstance().getAdSlotId(plot, AdManager2.SOURCE_PANGOLIN);
    }

    private TTFeedOb validAd(Object adData) {
        // Returns null for anything that is not a TTFeedOb or fails AdUtil.isAdValid, so callers
        // test one null for both type and validity.
        return adData instanceof TTFeedOb && AdUtil.isAdValid((TTFeedOb) adData) ? (TTFeedOb) adData : null;
    }

    private void reportError(AdPlot plot, String slotId, String msg, String itemPosition, String from) {
        // Every error from this class uses source "2" and the plot's report position; itemPosition
        // and from may be null.
        ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(AdUtil.getReportPosition(plot)).setSlotId(slotId)
                .setErrorMsg(msg).setItemPosition(itemPosition).setFromEx(from));
    }
}
