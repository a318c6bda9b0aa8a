/*
 * Binds ads from the ad SDK's unified native data into the app's video feed, detail, end-of-video,
 * stripe, content, personal-page and splash views, and reports requests, shows, clicks, errors and
 * download states through ReportUtil. Most bind methods first reuse a valid ad already stored on
 * the VideoItemModel; the feed, detail, end and stripe paths otherwise resolve a slot id from
 * AdManager2 and load through UnifiedAdLoader, rendering in the callback only when the returned
 * plot matches and the ad is valid. Rendering funnels through bindNativeAdWithListener,
 * updateAdActionTextState and, for pattern type 2, bindVideoPlayer. Those share the lazily built
 * videoOption, the videoPlaying flag and the manager-level video listener. Per-plot loading flags
 * make repeated preloadAd calls for a plot skip while one of its loads is outstanding.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.loader.UnifiedAdLoader;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Process-wide singleton reached through getInstance, so its instance fields are shared by every
 * screen that binds ads: videoPlaying and videoPlayListener reflect whichever bound video ad last
 * reported, and the loading flags span all callers.
 */
public class GdtAdManager {
    public static final String TAG = "GdtAdManager";
    /**
     * Fetch timeout passed to the SplashAD constructor; requestSplashAd also arms its own 3500 ms
     * failure timer, which is 500 ms longer than this value.
     */
    private static final int AD_TIMEOUT_MS = 3 * 1000; //3s超时
    /**
     * Static and only written under the class lock in init, so initSdk runs at most once per
     * process however many callers invoke init.
     */
    private static boolean initialized;

    /**
     * Read only by the init* preload methods; the bind, load, cache and personal-ad methods do not
     * consult it, so on-demand loads still run while it is false.
     */
    private boolean envEnable = false;

    /**
     * One flag per plot, used only by preloadAd: set before the load is issued and cleared only
     * inside that load's callback, so a second preloadAd for the same plot is skipped until the
     * first reports back.
     */
    private boolean videoFeedLoading, videoDetailLoading, smallVideoFeedLoading, smallVideoDetailLoading, videoEndFeedLoading,
            videoEndDetailLoading, smallVideoContentLoading, videoStripeLoading;

    /**
     * Manager-level listener set by setVideoPlayListener and cleared by releaseFeedAd;
     * bindVideoPlayer notifies it for every bound video ad, after the per-call listener.
     */
    private OnAdVideoPlayListener videoPlayListener;

    /**
     * Bound to the main looper so onVideoError can run its listener calls and flag reset on the
     * main thread.
     */
    private final WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * True from onVideoStart until the next init, pause, completion or error callback;
     * bindVideoFeedAd, requestVideoEndAd and releaseFeedAd also reset it so a new bind starts as
     * not playing.
     */
    private boolean videoPlaying;

    /**
     * Null until the first video bind, then reused for every later video ad.
     */
    private VideoOption videoOption;

    /**
     * Initialization-on-demand holder: the instance is created when Holder is first loaded, which
     * happens on the first getInstance call, and class initialization locking yields a single
     * instance even under concurrent first calls.
     */
    private static class Holder {
        private static GdtAdManager instance = new GdtAdManager();
    }

    public static GdtAdManager getInstance() {
        return Holder.instance;
    }

    /**
     * Must be set before the init* methods run for their preloads to happen; it has no effect on
     * loads already started.
     */
    public void setEnvEnable(boolean envEnable) {
        this.envEnable = envEnable;
    }

    public boolean isEnvEnable() {
        return envEnable;
    }

    /**
     * Callback for loads routed through UnifiedAdLoader; receivers in this class check both the
     * plot and GdtAdUtil.isValid before using the ad and treat anything else as a failed load.
     */
    public interface OnUnifiedLoadListener {
        void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData ad);
    }

    public interface OnExpressLoadListener {
        void onExpressAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView ad);
    }

    /**
     * Double-checked: the first unsynchronized read skips the lock once setup is done, and the
     * second read under the class lock stops two concurrent first callers from both running
     * initSdk.
     */
    public void init(boolean isDebug) {
        if (!initialized) {
            synchronized (GdtAdManager.class) {
                if (!initialized) {
                    initSdk(isDebug);
                    initialized = true;
                }
            }
        }
    }

    /**
     * Preloads the video detail slot only when a slot id is configured and envEnable is true;
     * otherwise the only effect is a debug log naming the slot id and flag.
     */
    public void initVideoDetail() {
        String slotId = getVideoDetailSlotId();
        if (!TextUtils.isEmpty(slotId) && isEnvEnable()) {
            UnifiedAdLoader.getInstance().preloadVideoDetail(slotId);
        } else {
            if (AdConstants.isDebug) {
                SLog.d(TAG, "initVideoDetail slotId: " + slotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Same gating as initVideoDetail, applied to the small video detail slot.
     */
    public void initSmallVideoDetail() {
        String slotId = getSmallVideoDetailSlotId();
        if (!TextUtils.isEmpty(slotId) && isEnvEnable()) {
            UnifiedAdLoader.getInstance().preloadSmallVideoDetail(slotId);
        } else {
            if (AdConstants.isDebug) {
                SLog.d(TAG, "initSmallVideoDetail slotId: " + slotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Returns before even looking up the slot id when UnifiedAdLoader reports the feed-end
     * position as disabled; after that it gates like initVideoDetail.
     */
    public void initVideoFeedEnd() {
        if (!UnifiedAdLoader.getInstance().isVideoFeedEndEnabled()) {
            return;
        }
        String slotId = getVideoEndFeedSlotId();
        if (!TextUtils.isEmpty(slotId) && isEnvEnable()) {
            UnifiedAdLoader.getInstance().preloadVideoFeedEnd(slotId);
        } else {
            if (AdConstants.isDebug) {
                SLog.d(TAG, "initVideoFeedEnd slotId: " + slotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Same shape as initVideoFeedEnd for the end-of-detail position: enabled check first, then
     * slot id and envEnable.
     */
    public void initVideoDetailEnd() {
        if (!UnifiedAdLoader.getInstance().isVideoDetailEndEnabled()) {
            return;
        }
        String slotId = getVideoEndDetailSlotId();
        if (!TextUtils.isEmpty(slotId) && isEnvEnable()) {
            UnifiedAdLoader.getInstance().preloadVideoDetailEnd(slotId);
        } else {
            if (AdConstants.isDebug) {
                SLog.d(TAG, "initVideoDetailEnd slotId: " + slotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Same gating as initVideoDetail, applied to the small video content slot.
     */
    public void initSmallVideoContent() {
        String slotId = getSmallVideoContentSlotId();
        if (!TextUtils.isEmpty(slotId) && isEnvEnable()) {
            UnifiedAdLoader.getInstance().preloadSmallVideoContent(slotId);
        } else {
            if (AdConstants.isDebug) {
                SLog.d(TAG, "initSmallVideoContent slotId: " + slotId + " envEnable:" + envEnable);
            }
        }
    }

    /**
     * Sequences two preloads. When the feed insert position is enabled and its slot id and
     * envEnable allow it, the feed-end preload starts from the insert load's callback, so it
     * begins only after the insert load reports back. When insert is disabled, its slot id is
     * empty or envEnable is false, the feed-end preload starts at once. initVideoFeedEnd still
     * applies its own enabled check in every case.
     */
    public void initVideoFeedInsert() {
        if (!UnifiedAdLoader.getInstance().isVideoFeedInsertEnabled()) {
            initVideoFeedEnd();
            return;
        }
        String slotId = getVideoStripeSlotId();
        if (!TextUtils.isEmpty(slotId) && isEnvEnable()) {
            // The callback ignores the plot and ad it receives; its only job is to start the
            // feed-end preload.
            UnifiedAdLoader.getInstance().preloadVideoFeedInsert(slotId, (adPlot, ad) -> initVideoFeedEnd());
        } else {
            if (AdConstants.isDebug) {
                SLog.d(TAG, "initVideoFeedInsert slotId: " + slotId + " envEnable:" + envEnable);
            }
            initVideoFeedEnd();
        }
    }

    /**
     * Binds a feed ad into a list holder. Order of sources: the ad already on videoModel, then a
     * fresh VIDEO_FEED load; with no slot id or a failed load, the holder is handed to
     * AdUtil.loadFallbackAd and an error is reported. Reports use position "7" for lock-screen ads
     * and "1" otherwise.
     */
    public void bindVideoFeedAd(VideoItemModel videoModel, AdListViewHolder viewHolder,
                                Map<IAdActionView, TTObAppDownloadListener> ttObAppDownloadListenerMap,
                                OnAdActionListener adActionListener,
                                String from, SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        // Cleared before binding so isVideoPlaying reads false until the newly bound ad, if it
        // plays video, reports onVideoStart.
        videoPlaying = false;
        if (videoModel == null) {
            return;
        }
        final String slotId = getVideoFeedSlotId();
        // A valid ad kept on the model from an earlier bind is rendered directly, with no load and
        // no error report.
        if (isValidAd(videoModel)) {
            bindVideoFeedView(videoModel, (NativeUnifiedADData) videoModel.getAdData(), viewHolder, slotId, expressAdSparseArray);
        } else {
            // Without a slot id no load can be made, so the holder goes straight to the fallback
            // path; the error report carries the empty slot id and the caller's source.
            if (TextUtils.isEmpty(slotId)) {
                AdUtil.loadFallbackAd(adActionListener, viewHolder, videoModel, ttObAppDownloadListenerMap,
                        3, from, AdConstants.AdPlot.VIDEO_FEED, expressAdSparseArray);
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(videoModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                        .setFromEx(from));
                return;
            }
            // Asynchronous: the captured videoModel, viewHolder and sparse array are used when the
            // callback runs, not at call time.
            loadAd(slotId, AdConstants.AdPlot.VIDEO_FEED, new OnUnifiedLoadListener() {
                @Override
                public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData ad) {
                    // A load answered for another plot, or an ad that fails GdtAdUtil.isValid,
                    // takes the same fallback and report path as a missing slot id.
                    if (adPlot == AdConstants.AdPlot.VIDEO_FEED && GdtAdUtil.isValid(ad)) {
                        // Stored on the model so the next bind of this item takes the isValidAd
                        // shortcut instead of loading again.
                        videoModel.setAdData(ad);
                        bindVideoFeedView(videoModel, ad, viewHolder, slotId, expressAdSparseArray);
                    } else {
                        AdUtil.loadFallbackAd(adActionListener, viewHolder, videoModel, ttObAppDownloadListenerMap,
                                3, from, AdConstants.AdPlot.VIDEO_FEED, expressAdSparseArray);
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(videoModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId)
                                .setErrorMsg("NativeExpressADView is null or not Valid with action")
                                .setItemPosition(String.valueOf(videoModel.getAdItemPosition())).setFromEx(from));
                    }
                }
            });
        }
    }

    /**
     * Renders a valid ad into a feed holder; returns silently when either the ad or the holder is
     * null.
     */
    private void bindVideoFeedView(VideoItemModel videoModel, NativeUnifiedADData ad, AdListViewHolder viewHolder, String slotId,
                                   SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        if (ad == null || viewHolder == null) {
            return;
        }
        // Holder state is reset first (no logo, empty source, action state off, extra view
        // cleared) so nothing from an earlier binding of the same holder shows through.
        viewHolder.setTitle(GdtAdUtil.getTitle(ad));
        viewHolder.showAdLogo(false);
        viewHolder.setSource("");
        viewHolder.updateActionState(false, false);
        AdUtil.resetView(viewHolder.getExtraView());
        // Registers the container and action text with the ad before the cover is chosen;
        // bindNativeAd keeps the action text clickable, and the lock-screen flag switches the
        // click report position to "7".
        bindNativeAd(ad, videoModel.getAdItemPosition(), videoModel.getAdBrush(), AdConstants.AdPlot.VIDEO_FEED, slotId, viewHolder.getDetail(), viewHolder.getNativeAdContainer(), videoModel.isLockScreenAd());
        String coverUrl = null;
        // Cover per pattern type: 1 and 4 use the image URL, or the icon URL when that is empty; 3
        // uses the first image-list entry or null; 2 binds the media view instead and leaves
        // coverUrl null, so the show report carries no image. Content type 1 or 2 is recorded on
        // the model to match. Any other pattern type sets neither cover nor content type.
        switch (ad.getAdPatternType()) {
            case 1:
            case 4:
                coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                viewHolder.setCoverImg(coverUrl);
                viewHolder.setAdFrom(3, false);
                viewHolder.setContentVisibility(false, true);
                videoModel.setAdContentType(1);
                break;
            case 2:
                viewHolder.setAdFrom(3, true);
                viewHolder.setContentVisibility(false, false);
                videoModel.setAdContentType(2);
                bindVideoPlayer(ad, viewHolder.getMediaView(), null);
                break;
            case 3:
                coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                viewHolder.setCoverImg(coverUrl);
                viewHolder.setAdFrom(3, false);
                viewHolder.setContentVisibility(false, true);
                videoModel.setAdContentType(1);
                break;
        }
        // Sent on every bind, including rebinds from the model's stored ad, with item position and
        // brush taken from the model.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                .setPosition(videoModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                .setSource(null).setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                .setBrush(String.valueOf(videoModel.getAdBrush())).setFromEx(null));
        // Runs after bindNativeAd, so the container's first child has already been captured as a
        // clickable view; any ImageView children present at this point are then dropped.
        removeImageViews(viewHolder.getNativeAdContainer());
        updateAdActionText(viewHolder.getDetail(), ad, AdConstants.AdPlot.VIDEO_FEED);
        // Only reached after a full render, so only rendered ads are passed to GdtAdUtil.cacheAd
        // with the caller's sparse array.
        GdtAdUtil.cacheAd(expressAdSparseArray, ad);
    }

    /**
     * Binds the detail slot. A valid NativeUnifiedADData passed in is rendered directly; null,
     * another type or an invalid ad triggers a VIDEO_DETAIL load. There is no fallback source
     * here, only an error report with position "2".
     */
    public void bindDetailAd(Object ad, final FeedSmallPicAdView detailAdView, String from) {
        final String slotId = getVideoDetailSlotId();
        if (ad != null && ad instanceof NativeUnifiedADData) {
            NativeUnifiedADData finalAd = (NativeUnifiedADData) ad;
            if (GdtAdUtil.isValid(finalAd)) {
                bindDetailView(finalAd, detailAdView, slotId, from);
                return;
            }
        }
        // An empty slot id ends the call after the report; the view is left as it was.
        if (TextUtils.isEmpty(slotId)) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                    .setErrorMsg("slotId is null").setItemPosition(null).setFromEx(from));
            return;
        }
        // The callback renders only an ad answered for VIDEO_DETAIL that passes GdtAdUtil.isValid;
        // anything else is reported.
        loadAd(slotId, AdConstants.AdPlot.VIDEO_DETAIL, new OnUnifiedLoadListener() {
            @Override
            public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData ad) {
                if (adPlot == AdConstants.AdPlot.VIDEO_DETAIL && GdtAdUtil.isValid(ad)) {
                    bindDetailView(ad, detailAdView, slotId, from);
                } else {
                    ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                            .setErrorMsg("NativeExpressADView is null or not Valid with action").setItemPosition(null)
                            .setFromEx("3"));
                }
            }
        });
    }

    /**
     * Checks the ad and view again and reports with position "2" instead of rendering when either
     * fails.
     */
    private void bindDetailView(NativeUnifiedADData ad, FeedSmallPicAdView detailAdView, String slotId, String from) {
        if (!GdtAdUtil.isValid(ad) || detailAdView == null) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                    .setErrorMsg("ExpressAd is not Valid").setItemPosition(null).setFromEx(from));
            return;
        }
        detailAdView.setTitle(GdtAdUtil.getTitle(ad));
        detailAdView.setSource("");
        detailAdView.showAdLogo(false);
        // Tags the action text with this ad before bindNativeAd attaches the event listener, so
        // onADStatusChanged matches the tag from its first call.
        updateAdActionText(detailAdView.getDetail(), ad, AdConstants.AdPlot.VIDEO_DETAIL);
        bindNativeAd(ad, 0, 0, AdConstants.AdPlot.VIDEO_DETAIL, slotId, detailAdView.getDetail(), detailAdView.getNativeAdContainer(), false);
        String coverUrl = null;
        // Same cover choice as the feed view, except pattern 2 shows the image or icon as a still
        // cover instead of playing video; coverUrl stays null for it, so the show report has no
        // image.
        switch (ad.getAdPatternType()) {
            case 1:
            case 4:
                coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                detailAdView.setCoverImg(coverUrl);
                break;
            case 2:
                detailAdView.setCoverImg(!TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl());
                break;
            case 3:
                coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                detailAdView.setCoverImg(coverUrl);
                break;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                .setPosition("2").setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                .setSource(null).setItemPosition(null)
                .setBrush(null)
                .setFromEx(from));
        // Strips ImageView children after binding and reporting, as in the feed view.
        removeImageViews(detailAdView.getNativeAdContainer());
    }

    /**
     * Small video feed variant of bindVideoFeedAd: the same stored-ad, then load, then fallback
     * order, report position "3", and null as the fallback sparse array since this path never
     * calls GdtAdUtil.cacheAd.
     */
    public void bindSmallVideoFeedAd(VideoItemModel videoModel, AdSmallVideoHolder viewHolder, Map<IAdActionView, TTObAppDownloadListener> ttObAppDownloadListenerMap, OnAdActionListener adActionListener, String from) {
        if (videoModel == null) {
            return;
        }
        final String slotId = getSmallVideoFeedSlotId();
        if (isValidAd(videoModel)) {
            bindSmallVideoFeedView(videoModel, (NativeUnifiedADData) videoModel.getAdData(), viewHolder, slotId);
        } else {
            // Fallback plus error report, then return, exactly as the feed path does for a missing
            // slot id.
            if (TextUtils.isEmpty(slotId)) {
                AdUtil.loadFallbackAd(adActionListener, viewHolder, videoModel, ttObAppDownloadListenerMap,
                        3, from, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("3").setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                        .setFromEx(from));
                return;
            }
            // The callback stores a valid VIDEO-FEED-matching ad on the model for reuse; here the
            // plot must be SMALL_VIDEO_FEED.
            loadAd(slotId, AdConstants.AdPlot.SMALL_VIDEO_FEED, new OnUnifiedLoadListener() {
                @Override
                public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData ad) {
                    if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED && GdtAdUtil.isValid(ad)) {
                        videoModel.setAdData(ad);
                        bindSmallVideoFeedView(videoModel, ad, viewHolder, slotId);
                    } else {
                        AdUtil.loadFallbackAd(adActionListener, viewHolder, videoModel, ttObAppDownloadListenerMap,
                                3, from, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("3").setSlotId(slotId)
                                .setErrorMsg("NativeUnifiedADData is null or not Valid with action").setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                                .setFromEx(from));
                    }
                }
            });
        }
    }

    /**
     * Unlike bindVideoFeedView, the holder's action state is set after rendering rather than reset
     * first, and the ad is not cached.
     */
    private void bindSmallVideoFeedView(VideoItemModel videoModel, NativeUnifiedADData ad, AdSmallVideoHolder viewHolder, String slotId) {
        if (ad == null || viewHolder == null) {
            return;
        }
        viewHolder.setTitle(GdtAdUtil.getTitle(ad));
        viewHolder.showAdLogo(false);
        viewHolder.setSource("");
        // Lock-screen is always false here, so clicks report the SMALL_VIDEO_FEED position.
        bindNativeAd(ad, videoModel.getAdItemPosition(), videoModel.getAdBrush(), AdConstants.AdPlot.SMALL_VIDEO_FEED,
                slotId, viewHolder.getDetail(), viewHolder.getNativeAdContainer(), false);
        String coverUrl = null;
        // Same pattern handling as bindVideoFeedView: 1 and 4 cover from image or icon, 3 from the
        // first list entry, 2 plays video and leaves coverUrl null.
        switch (ad.getAdPatternType()) {
            case 1:
            case 4:
                coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                viewHolder.setCoverImg(coverUrl);
                viewHolder.setAdFrom(3, false);
                viewHolder.setContentVisibility(false, true);
                videoModel.setAdContentType(1);
                break;
            case 2:
                viewHolder.setAdFrom(3, true);
                viewHolder.setContentVisibility(false, false);
                videoModel.setAdContentType(2);
                bindVideoPlayer(ad, viewHolder.getMediaView(), null);
                break;
            case 3:
                coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                viewHolder.setCoverImg(coverUrl);
                viewHolder.setAdFrom(3, false);
                viewHolder.setContentVisibility(false, true);
                videoModel.setAdContentType(1);
                break;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                .setPosition("3").setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                .setSource(null).setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                .setBrush(String.valueOf(videoModel.getAdBrush())).setFromEx(null));
        removeImageViews(viewHolder.getNativeAdContainer());
        viewHolder.updateActionState(false, true);
        updateAdActionText(viewHolder.getDetail(), ad, AdConstants.AdPlot.SMALL_VIDEO_FEED);
    }

    /**
     * Renders only from the ad already stored on the model and never loads. A null model or null
     * ad returns silently; a non-null ad that fails validation is reported with position "4".
     */
    public void bindSmallVideoDetailAd(VideoItemModel videoModel, SmallVideoAdViewHelper adViewHelper, String from) {
        if (videoModel == null || videoModel.getAdData() == null) {
            return;
        }
        final String slotId = getSmallVideoDetailSlotId();
        if (isValidAd(videoModel)) {
            NativeUnifiedADData ad = (NativeUnifiedADData) videoModel.getAdData();
            // Resets per-item view state left from a previous item: download flag off, item click
            // listener removed, small logo, progress shown as full.
            videoModel.setDownloading(false);
            adViewHelper.setItemClickListener(null);
            adViewHelper.setLogoView(R.drawable.icon_gdt_logo_small);
            adViewHelper.setTitle(GdtAdUtil.getTitle(ad));
            adViewHelper.setDownloadProgressFull();
            // Registered with clickable false, and the same false reaches updateAdActionTextState
            // below and every later onADStatusChanged, so the action text stays non-clickable on
            // this screen.
            bindNativeAdWithListener(ad, videoModel.getAdItemPosition(), videoModel.getAdBrush(), AdConstants.AdPlot.SMALL_VIDEO_DETAIL, slotId, adViewHelper.getDetail(), adViewHelper.getNativeAdContainer(), false, false);
            String coverUrl = null;
            // Patterns 1, 3 and 4 share one branch and pick the cover by the inner check with
            // center-crop scaling; pattern 2 shows the image or icon with setCoverView's default
            // scaling and records content type 2, without binding a media view.
            switch (ad.getAdPatternType()) {
                case 1:
                case 3:
                case 4:
                    videoModel.setAdContentType(1);
                    if (ad.getAdPatternType() == 3) {
                        coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                    } else {
                        coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                    }
                    adViewHelper.setCoverView(coverUrl, ScalingUtils.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                    adViewHelper.setCoverView(coverUrl);
                    videoModel.setAdContentType(2);
                    break;
            }
            // Position "4" and the caller's source are reported alongside the model's item
            // position and brush.
            ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                    .setPosition("4").setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                    .setSource(null).setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                    .setBrush(String.valueOf(videoModel.getAdBrush())).setFromEx(from));
            updateAdActionTextState(adViewHelper.getDetail(), ad, false, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("4").setSlotId(slotId)
                    .setErrorMsg("ExpressAd is not Valid").setItemPosition(null).setFromEx(from));
        }
    }

    /**
     * Entry point that fixes the plot to VIDEO_END_FEED.
     */
    public void showVideoEndFeedAd(VideoItemModel videoModel, AdVideoLayout adVideoLayout, String from, SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        requestVideoEndAd(AdConstants.AdPlot.VIDEO_END_FEED, videoModel, adVideoLayout, from, expressAdSparseArray);
    }

    /**
     * Entry point that fixes the plot to VIDEO_END_DETAIL.
     */
    public void showVideoEndDetailAd(VideoItemModel videoModel, AdVideoLayout adVideoLayout, String from, SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        requestVideoEndAd(AdConstants.AdPlot.VIDEO_END_DETAIL, videoModel, adVideoLayout, from, expressAdSparseArray);
    }

    /**
     * Shared body for both end-of-video slots. The slot id follows the plot: VIDEO_END_DETAIL uses
     * the end-detail slot and any other plot the end-feed slot. There is no fallback source; an
     * empty slot id or a failed load is only reported, with the position AdUtil derives from the
     * plot.
     */
    private void requestVideoEndAd(AdConstants.AdPlot adPlot, VideoItemModel videoModel, AdVideoLayout adVideoLayout, String from,
                                   SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        // Reset before binding, as in bindVideoFeedAd.
        videoPlaying = false;
        if (videoModel == null) {
            return;
        }
        final String slotId = adPlot == AdConstants.AdPlot.VIDEO_END_DETAIL ? getVideoEndDetailSlotId() : getVideoEndFeedSlotId();
        if (isValidAd(videoModel)) { // 缓存中的广告非空判断
            renderVideoFeedView(adPlot, videoModel, (NativeUnifiedADData) videoModel.getAdData(), adVideoLayout, slotId, expressAdSparseArray);
        } else {
            if (TextUtils.isEmpty(slotId)) {
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot))
                        .setSlotId(slotId)
                        .setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(videoModel.getAdItemPosition())).setFromEx(from));
                return;
            }
            loadAd(slotId, adPlot, new OnUnifiedLoadListener() {
                @Override
                public void onUnifiedAdLoaded(AdConstants.AdPlot loadAdPlot, NativeUnifiedADData ad) {
                    // Compares against the captured request plot, so an answer for the other end
                    // slot counts as a failure.
                    if (loadAdPlot == adPlot && GdtAdUtil.isValid(ad)) {
                        // Stored on the model so the next end-ad bind for this item reuses it.
                        videoModel.setAdData(ad);
                        renderVideoFeedView(adPlot, videoModel, ad, adVideoLayout, slotId, expressAdSparseArray);
                    } else {
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot))
                                .setSlotId(slotId)
                                .setErrorMsg("NativeUnifiedADData is null or not Valid with action")
                                .setItemPosition(String.valueOf(videoModel.getAdItemPosition())).setFromEx(from));
                    }
                }
            });
        }
    }

    /**
     * Content-card binding from the model's stored ad only. Each failure (null model, null ad,
     * invalid ad) calls onAdFailed when a listener is given; only the invalid-ad case also sends
     * an error report, with position "8".
     */
    public void bindSmallVideoContentAd(VideoItemModel videoModel, AdContentLayout adContentLayout, String from, OnContentAdActionListener adActionListener) {
        if (videoModel == null || videoModel.getAdData() == null) {
            if (adActionListener != null) {
                adActionListener.onAdFailed();
            }
            return;
        }
        final String slotId = getSmallVideoDetailSlotId();
        // Only a NativeUnifiedADData that passes validation is rendered; any other stored ad falls
        // to the failure branch.
        if (isValidAd(videoModel)) {
            NativeUnifiedADData ad = (NativeUnifiedADData) videoModel.getAdData();
            videoModel.setDownloading(false);
            String title = GdtAdUtil.getTitle(ad);
            adContentLayout.setLogoView(3, R.drawable.icon_gdt_logo_small);
            adContentLayout.setTitleText(title);
            // Binds the watch view with the model id and the same title set on the layout.
            AdUtil.bindWatchView(adContentLayout.getWatchView(), videoModel.getId(), title);
            // The layout itself is the container here, and the action text is registered
            // non-clickable, matching the false passed to updateAdActionTextState below.
            bindNativeAdWithListener(ad, videoModel.getAdItemPosition(), videoModel.getAdBrush(), AdConstants.AdPlot.SMALL_VIDEO_CONTENT, slotId, adContentLayout.getDetail(), adContentLayout, false, false);
            // Wired on every bind and forwards to onAdClose; with a null listener the click does
            // nothing.
            adContentLayout.getCloseView().setOnClickListener(v -> {
                if (adActionListener != null) {
                    adActionListener.onAdClose();
                }
            });
            String coverUrl = null;
            // Same cover rule as the small video detail card; pattern 2 shows a still cover and
            // records content type 2 without playing video.
            switch (ad.getAdPatternType()) {
                case 1:
                case 3:
                case 4:
                    videoModel.setAdContentType(1);
                    if (ad.getAdPatternType() == 3) {
                        coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                    } else {
                        coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                    }
                    adContentLayout.setCoverImg(coverUrl);
                    break;
                case 2:
                    coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                    adContentLayout.setCoverImg(coverUrl);
                    videoModel.setAdContentType(2);
                    break;
            }
            ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                    .setPosition("8").setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                    .setSource(null).setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                    .setBrush(String.valueOf(videoModel.getAdBrush())).setFromEx(from));
            // Applied to the whole layout because it is the ad container for this card.
            removeImageViews(adContentLayout);
            updateAdActionTextState(adContentLayout.getDetail(), ad, false, AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
        } else {
            if (adActionListener != null) {
                adActionListener.onAdFailed();
            }
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("8").setSlotId(slotId)
                    .setErrorMsg("ExpressAd is not Valid").setItemPosition(String.valueOf(videoModel.getAdItemPosition())).setFromEx(from));
        }
    }

    /**
     * Stripe variant of requestVideoEndAd: stored ad first, otherwise a VIDEO_STRIPE load, with
     * errors reported and no fallback source.
     */
    public void bindVideoStripeAd(VideoItemModel videoModel, FeedStripeAdView adStripeView, String from, SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        if (videoModel == null) {
            return;
        }
        final String slotId = getVideoStripeSlotId();
        if (isValidAd(videoModel)) { // 缓存中的广告非空判断
            renderVideoStripeView(AdConstants.AdPlot.VIDEO_STRIPE, videoModel, (NativeUnifiedADData) videoModel.getAdData(), adStripeView, slotId, expressAdSparseArray);
        } else {
            // Without a slot id the stripe view is left untouched after the report.
            if (TextUtils.isEmpty(slotId)) {
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.VIDEO_STRIPE))
                        .setSlotId(slotId).setErrorMsg("slotId is null with action")
                        .setItemPosition(String.valueOf(videoModel.getAdItemPosition())).setFromEx(from));
                return;
            }
            loadAd(slotId, AdConstants.AdPlot.VIDEO_STRIPE, new OnUnifiedLoadListener() {
                @Override
                public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData ad) {
                    // Only an ad answered for VIDEO_STRIPE that passes validation is stored and
                    // rendered.
                    if (adPlot == AdConstants.AdPlot.VIDEO_STRIPE && GdtAdUtil.isValid(ad)) {
                        videoModel.setAdData(ad);
                        renderVideoStripeView(AdConstants.AdPlot.VIDEO_STRIPE, videoModel, ad, adStripeView, slotId, expressAdSparseArray);
                    } else {
                        ReportUtil.reportAdError(new ReportInfo().setFrom("3")
                                .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.VIDEO_STRIPE)).setSlotId(slotId)
                                .setErrorMsg("NativeUnifiedADData is null or not Valid with action")
                                .setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                                .setFromEx(from));
                    }
                }
            });
        }
    }

    /**
     * Entry point for the splash ad. A missing layout or empty slot id fails fast through
     * onFailed. The request waits until the skip view has a non-zero width: if it is already laid
     * out the request is immediate, otherwise a one-shot global layout listener issues it after
     * the next layout pass.
     */
    public void showSplashAd(String from, final Activity context, final SplashAdLayout adSplashLayout, final OnSplashAdListener adActionListener) {
        if (adSplashLayout == null) {
            if (adActionListener != null) {
                adActionListener.onFailed();
            }
            return;
        }
        final String slotId = getSplashSlotId();
        if (TextUtils.isEmpty(slotId)) {
            if (adActionListener != null) {
                adActionListener.onFailed();
            }
            return;
        }

        // Applied before either request path, so the immediate and the deferred request start from
        // the same layout state.
        adSplashLayout.setDisplayState(3);
        adSplashLayout.setTipsVisibility(View.GONE);
        SLog.d("AdManager", "gdt bindSplashAd");
        // A width of zero means the skip view has not been laid out yet.
        if (adSplashLayout.getSkipView().getWidth() > 0) {
            requestSplashAd(from, slotId, context, adSplashLayout, adActionListener);
        } else {
            if (adSplashLayout.getViewTreeObserver() != null) {
                // Removed on its first call, so a later layout pass cannot issue a second splash
                // request.
                adSplashLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older devices only have
                        // the removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            adSplashLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            adSplashLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        requestSplashAd(from, slotId, context, adSplashLayout, adActionListener);
                    }
                });
            } else {
                // With no observer to wait on, the splash is reported to the caller as failed.
                if (adActionListener != null) {
                    adActionListener.onFailed();
                }
            }
        }
    }

    /**
     * Set by the 3500 ms timer in requestSplashAd; once true, onNoAD and onADPresent return early,
     * so a caller already given onFailed does not also get onShow or a second onFailed.
     */
    private boolean splashTimedOut;

    /**
     * Last remaining time from onADTick, in milliseconds; onADDismissed compares it with 1000 to
     * tell a run-out from a skip.
     */
    private long splashCountdownMs;

    /**
     * Reports the request, arms a 3500 ms failure timer, then builds SplashAD with AD_TIMEOUT_MS
     * and shows it in the layout's ad container. Whichever of the timer, onNoAD or onADPresent
     * comes first decides the outcome: no-ad and present both clear the timer, and a fired timer
     * turns both into no-ops.
     */
    private void requestSplashAd(String from, final String slotId, final Activity context, final SplashAdLayout adSplashLayout, final OnSplashAdListener adActionListener) {
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("3").setType(null)
                .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
        SLog.d("AdManager", "gdt requestSplashAd");
        // Reset per request before the timer is armed, so this request's callbacks start out
        // active.
        splashTimedOut = false;
        final WeakHandler timeoutHandler = new WeakHandler();
        // Fires onFailed if neither onNoAD nor onADPresent has cleared it within 3500 ms.
        timeoutHandler.postDelayed(() -> {
            SLog.d("AdManager", "gdt onTimeout~timeoutHandler ");
            splashTimedOut = true;
            if (null != adActionListener) {
                adActionListener.onFailed();
            }
        }, 3500);
        // The skip view passed here is the one whose width showSplashAd waited for; the other
        // callbacks below are not gated by splashTimedOut.
        new SplashAD(context, adSplashLayout.getSkipView(), "YOUR_GDT_APP_ID", slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Under one second left when the splash goes away counts as running out, anything
                // more as a skip. Example: a last tick of 400 ms gives onFinish, a last tick of
                // 2600 ms gives onSkip.
                if (splashCountdownMs < 1000) {
                    SLog.d("AdManager", "gdt SplashAd TimeOver");
                    if (adActionListener != null) {
                        adActionListener.onFinish();
                    }
                } else {
                    SLog.d("AdManager", "gdt SplashAd Skip");
                    if (adActionListener != null) {
                        adActionListener.onSkip();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The timer has already sent onFailed, so a late no-ad result is dropped without
                // reporting.
                if (splashTimedOut){
                    return;
                }
                // Clears the timeout posted above so it cannot send a second onFailed.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                SLog.d("AdManager", "gdt SplashAd noAd, ErrorMsg = " + adError.getErrorMsg());
                if (adActionListener != null) {
                    adActionListener.onFailed();
                }
                // "-99" 视为无来源
                ReportUtil.reportAdError(new ReportInfo()
                        .setFromEx(TextUtils.equals(from, "-99") ? null : from)
                        .setFrom("3").setSlotId(slotId)
                        .setErrorMsg(adError.getErrorMsg()));
                // Two reports for one failure: a general ad error carrying the source, and a
                // request failure keyed by the splash position.
                ReportUtil.reportAdRequestFail(new ReportInfo()
                        .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("3")
                        .setType(null).setSlotId(slotId).setErrorMsg(adError.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                // A splash that appears after the timer fired is not announced; the caller has
                // already received onFailed.
                if (splashTimedOut){
                    return;
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                SLog.d("AdManager", "gdt onADPresent ");
                if (adActionListener != null) {
                    adActionListener.onShow();
                }
                // Response and show are reported together once the splash is on screen.
                ReportUtil.reportAdResponse(new ReportInfo().setFrom("3").setType(null)
                        .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
                ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("3").setSlotId(slotId)
                        .setFromEx(TextUtils.equals(from, "-99") ? null : from));
            }

            @Override
            public void onADClicked() {
                SLog.d("AdManager", "gdt onSplashAdShow ");
                if (adSplashLayout != null) {
                    // onClick reaches the caller 500 ms later, posted on the layout, while the
                    // click report below is sent at once.
                    adSplashLayout.postDelayed(() -> {
                        if (adActionListener != null) {
                            adActionListener.onClick();
                        }
                    }, 500);
                }
                ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.SPLASH)).setFrom("3")
                        .setSlotId(slotId));
            }

            @Override
            public void onADTick(long l) {
                // Stored before the null check so onADDismissed sees every tick.
                splashCountdownMs = l;
                if (adSplashLayout != null) {
                    // Rounded to whole seconds and never below 1. Example: l = 2600 gives
                    // round(2.6) = 3; l = 400 gives 0, raised to 1.
                    int second = Math.round(l / 1000f);
                    if (second <= 0) {
                        second = 1;
                    }
                    adSplashLayout.setCountdownText(second);
                }
            }

            @Override
            public void onADExposure() {
                SLog.d("AdManager", "gdt onADExposure ");
            }
        }, AD_TIMEOUT_MS).fetchAndShowIn(adSplashLayout.getAdContainer());
    }

    /**
     * Renders an end-of-video ad into the layout. Returns when the ad or model is null. Patterns
     * 1, 3 and 4 show a cover and start the close countdown; pattern 2 hides the countdown, sets
     * it to -1 and plays the video. Other pattern types set neither.
     */
    private void renderVideoFeedView(AdConstants.AdPlot adPlot, VideoItemModel videoModel, NativeUnifiedADData ad,
                                     AdVideoLayout videoLayout, String slotId, SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        if (ad == null || videoModel == null) {
            return;
        }
        videoLayout.setTitle(GdtAdUtil.getTitle(ad));
        // Lock-screen is false here, and the layout itself is the container.
        bindNativeAd(ad, videoModel.getAdItemPosition(), videoModel.getAdBrush(), AdConstants.AdPlot.VIDEO_FEED, slotId, videoLayout.getDetail(), videoLayout, false);
        String coverUrl = null;
        switch (ad.getAdPatternType()) {
            case 1:
            case 3:
            case 4:
                if (ad.getAdPatternType() == 3) {
                    coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                } else {
                    coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                }
                videoLayout.setCoverImg(coverUrl);
                videoLayout.setTipsLayoutVisibility(false);
                // Countdown length comes from AdManager2's end-ad close time rather than from the
                // ad.
                videoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                videoLayout.startCountdownTime();
                videoModel.setAdContentType(1);
                break;
            case 2:
                // For video the layout gets its render-start call before the media view is bound
                // below.
                videoLayout.hideCountdownTime();
                videoLayout.onGdtRenderStart();
                videoLayout.setCountdownTime(-1);
                videoModel.setAdContentType(2);
                bindVideoPlayer(ad, videoLayout.getMediaView(), null);
                break;
        }
        // Position follows adPlot, so end-feed and end-detail shows are reported separately;
        // coverUrl is null for pattern 2.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                .setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                .setSource(null).setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                .setBrush(String.valueOf(videoModel.getAdBrush())).setFromEx(null));
        updateAdActionText(videoLayout.getDetail(), ad, adPlot);
        // Passed to GdtAdUtil.cacheAd only after a full render.
        GdtAdUtil.cacheAd(expressAdSparseArray, ad);
    }

    /**
     * Stripe rendering shows a still cover for every handled pattern, including 2, so no media
     * view is bound and videoPlaying is untouched. Unlike renderVideoFeedView, the pattern-2 cover
     * URL is kept and reported.
     */
    private void renderVideoStripeView(AdConstants.AdPlot adPlot, VideoItemModel videoModel, NativeUnifiedADData ad,
                                       FeedStripeAdView adStripeView, String slotId, SparseArray<SoftReference<NativeUnifiedADData>> expressAdSparseArray) {
        if (ad == null || videoModel == null) {
            return;
        }
        adStripeView.setAdFrom(3);
        adStripeView.setTitle(GdtAdUtil.getTitle(ad));
        adStripeView.showAdLogo(false);
        bindNativeAd(ad, videoModel.getAdItemPosition(), videoModel.getAdBrush(), AdConstants.AdPlot.VIDEO_FEED, slotId, adStripeView.getDetail(), adStripeView.getNativeAdContainer(), false);
        String coverUrl = null;
        switch (ad.getAdPatternType()) {
            case 1:
            case 3:
            case 4:
                if (ad.getAdPatternType() == 3) {
                    coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                } else {
                    coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                }
                adStripeView.setCoverImg(coverUrl);
                videoModel.setAdContentType(1);
                break;
            case 2:
                videoModel.setAdContentType(2);
                coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                adStripeView.setCoverImg(coverUrl);
                break;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                .setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                .setSource(null).setItemPosition(String.valueOf(videoModel.getAdItemPosition()))
                .setBrush(String.valueOf(videoModel.getAdBrush())).setFromEx(null));
        updateAdActionText(adStripeView.getDetail(), ad, adPlot);
        // Image views are stripped after the action text is tagged and labelled.
        removeImageViews(adStripeView.getNativeAdContainer());
        GdtAdUtil.cacheAd(expressAdSparseArray, ad);
    }

    /**
     * Loads the personal-page ad straight through UnifiedAdLoader.loadAdByPlot, with no empty-slot
     * or envEnable check here; the layout is shown on a valid ad and hidden with an error report
     * otherwise.
     */
    public void loadPersonalAd(final AdPersonalLayout adPersonalLayout) {
        final String slotId = getPersonalSlotId();
        UnifiedAdLoader.getInstance().loadAdByPlot(slotId, AdConstants.AdPlot.PERSONAL, new OnUnifiedLoadListener() {
            @Override
            public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData ad) {
                // Checked inside the callback, so with a null layout the load result is ignored
                // entirely.
                if (adPersonalLayout == null) {
                    return;
                }
                if (adPlot == AdConstants.AdPlot.PERSONAL && GdtAdUtil.isValid(ad)) {
                    // Made visible before binding, so a layout hidden by an earlier failed load
                    // reappears.
                    adPersonalLayout.setVisibility(View.VISIBLE);
                    adPersonalLayout.setTitle(GdtAdUtil.getTitle(ad));
                    adPersonalLayout.showAdLogo(false);
                    bindNativeAd(ad, 0, 0, AdConstants.AdPlot.PERSONAL, slotId, adPersonalLayout.getDetail(), adPersonalLayout, false);
                    String coverUrl = null;
                    switch (ad.getAdPatternType()) {
                        case 1:
                        case 3:
                        case 4:
                            if (ad.getAdPatternType() == 3) {
                                coverUrl = !ListUtils.isEmpty(ad.getImgList()) ? ad.getImgList().get(0) : null;
                            } else {
                                coverUrl = !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
                            }
                            adPersonalLayout.setCoverImg(coverUrl);
                            break;
                        case 2:
                            // Video pattern hides the still cover and plays into the layout's
                            // media view; coverUrl stays null in the report.
                            adPersonalLayout.onGdtRenderStart();
                            adPersonalLayout.setCoverImgVisibility(false);
                            bindVideoPlayer(ad, adPersonalLayout.getMediaView(), null);
                            break;
                    }
                    ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad)).setImg(coverUrl)
                            .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL)).setSlotId(slotId).setTitle(GdtAdUtil.getReportTitle(ad))
                            .setSource(null));
                    updateAdActionText(adPersonalLayout.getDetail(), ad, AdConstants.AdPlot.PERSONAL);
                    removeImageViews(adPersonalLayout);
                } else {
                    // Hidden on any failure, including an answer for another plot.
                    adPersonalLayout.setVisibility(View.GONE);
                    ReportUtil.reportAdError(new ReportInfo().setFrom("3")
                            .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL)).setSlotId(slotId)
                            .setErrorMsg("NativeUnifiedADData is null or not Valid with action"));
                }
            }
        });
    }

    /**
     * Routes a load to the UnifiedAdLoader method for the plot. Plots without a case, such as
     * SPLASH and PERSONAL, fall to default and the listener is never called, so a caller waiting
     * on it gets no answer.
     */
    public void loadAd(final String slotId, final AdConstants.AdPlot adPlot, final OnUnifiedLoadListener loadListener) {
        switch (adPlot) {
            case VIDEO_FEED:
                UnifiedAdLoader.getInstance().loadVideoFeedAd(slotId, loadListener);
                break;
            case VIDEO_DETAIL:
                UnifiedAdLoader.getInstance().loadVideoDetailAd(slotId, false, loadListener);
                break;
            case SMALL_VIDEO_FEED:
                UnifiedAdLoader.getInstance().loadSmallVideoFeedAd(slotId, loadListener);
                break;
            case SMALL_VIDEO_DETAIL:
                UnifiedAdLoader.getInstance().loadSmallVideoDetailAd(slotId, false, loadListener);
                break;
            case VIDEO_END_FEED:
                UnifiedAdLoader.getInstance().loadVideoEndFeedAd(slotId, false, loadListener);
                break;
            case VIDEO_END_DETAIL:
                UnifiedAdLoader.getInstance().loadVideoEndDetailAd(slotId, false, loadListener);
                break;
            case SMALL_VIDEO_CONTENT:
                UnifiedAdLoader.getInstance().loadSmallVideoContentAd(slotId, loadListener);
                break;
            case VIDEO_STRIPE:
                UnifiedAdLoader.getInstance().loadVideoStripeAd(slotId, loadListener);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the loader's cached ad for a plot without loading. Returns null and reports when
     * the plot has no case (slot id stays null), when the slot id is empty, or when the cache is
     * empty; the report's source comes from triggerWay.
     */
    public NativeUnifiedADData getCachedAd(AdConstants.AdPlot adPlot, String adItemPosition, int triggerWay) {
        String slotId = null;
        NativeUnifiedADData ad = null;
        switch (adPlot) {
            case VIDEO_FEED:
                slotId = getVideoFeedSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedVideoFeedAd(slotId);
                break;
            case VIDEO_DETAIL:
                slotId = getVideoDetailSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedVideoDetailAd(slotId);
                break;
            case SMALL_VIDEO_FEED:
                slotId = getSmallVideoFeedSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedSmallVideoFeedAd(slotId);
                break;
            case SMALL_VIDEO_DETAIL:
                slotId = getSmallVideoDetailSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedSmallVideoDetailAd(slotId);
                break;
            case VIDEO_END_FEED:
                slotId = getVideoEndFeedSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedVideoEndFeedAd(slotId);
                break;
            case VIDEO_END_DETAIL:
                slotId = getVideoEndDetailSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedVideoEndDetailAd(slotId);
                break;
            case SMALL_VIDEO_CONTENT:
                slotId = getSmallVideoContentSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedSmallVideoContentAd(slotId);
                break;
            case VIDEO_STRIPE:
                slotId = getVideoStripeSlotId();
                ad = UnifiedAdLoader.getInstance().getCachedVideoStripeAd(slotId);
                break;
        }
        // Source "-99" and any VIDEO_FEED lookup report no source. Example: a VIDEO_FEED lookup
        // reports a null source whatever triggerWay maps to.
        String from = AdUtil.getFromEx(triggerWay);
        if (from.equals("-99") || adPlot == AdConstants.AdPlot.VIDEO_FEED) {
            from = null;
        }
        // Checked before the ad, so an empty slot id yields null even if the loader returned an ad
        // for it.
        if (TextUtils.isEmpty(slotId)) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                    .setErrorMsg("cache slotId is null").setItemPosition(adItemPosition).setFromEx(from));
            return null;
        }
        // A null ad is reported but still returned, so callers get null without a second check
        // here.
        if (ad == null) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getReportPosition(adPlot)).setSlotId(slotId)
                    .setErrorMsg("cache ad cache is empty").setItemPosition(adItemPosition).setFromEx(from));
        }
        return ad;
    }

    /**
     * prepareLoad runs for every plot, including SPLASH and PERSONAL which have no case below,
     * before any in-flight flag is consulted.
     */
    public void preloadAd(AdConstants.AdPlot adPlot) {
        UnifiedAdLoader.getInstance().prepareLoad(adPlot);
        switch (adPlot) {
            case VIDEO_FEED:
                if (!videoFeedLoading) {
                    videoFeedLoading = true;
                    // The callback clears the flag whether or not an ad came back and ignores the
                    // ad argument.
                    UnifiedAdLoader.getInstance().loadVideoFeedAd(getVideoFeedSlotId(), (adPlot1, ad) -> videoFeedLoading = false);
                }
                break;
            case VIDEO_DETAIL:
                if (!videoDetailLoading) {
                    videoDetailLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoDetailAd(getVideoDetailSlotId(), false, (adPlot2, ad) -> videoDetailLoading = false);
                }
                break;
            case SMALL_VIDEO_FEED:
                if (!smallVideoFeedLoading) {
                    smallVideoFeedLoading = true;
                    UnifiedAdLoader.getInstance().loadSmallVideoFeedAd(getSmallVideoFeedSlotId(), (adPlot3, ad) -> smallVideoFeedLoading = false);
                }
                break;
            case SMALL_VIDEO_DETAIL:
                if (!smallVideoDetailLoading) {
                    smallVideoDetailLoading = true;
                    UnifiedAdLoader.getInstance().loadSmallVideoDetailAd(getSmallVideoDetailSlotId(), false, (adPlot4, ad) -> smallVideoDetailLoading = false);
                }
                break;
            case VIDEO_END_FEED:
                if (!videoEndFeedLoading) {
                    videoEndFeedLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoEndFeedAd(getVideoEndFeedSlotId(), false, (adPlot5, ad) -> videoEndFeedLoading = false);
                }
                break;
            case VIDEO_END_DETAIL:
                if (!videoEndDetailLoading) {
                    videoEndDetailLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoEndDetailAd(getVideoEndDetailSlotId(), false, (adPlot6, ad) -> videoEndDetailLoading = false);
                }
                break;
            case SMALL_VIDEO_CONTENT:
                if (!smallVideoContentLoading) {
                    smallVideoContentLoading = true;
                    UnifiedAdLoader.getInstance().loadSmallVideoContentAd(getSmallVideoContentSlotId(), (adPlot7, ad) -> smallVideoContentLoading = false);
                }
                break;
            case VIDEO_STRIPE:
                if (!videoStripeLoading) {
                    videoStripeLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoStripeAd(getVideoStripeSlotId(), (adPlot8, ad) -> videoStripeLoading = false);
                }
                break;
        }
    }

    /**
     * Each getter below asks AdManager2 for its plot's slot id with 3 as the second argument; an
     * empty result makes callers skip loading and report instead.
     */
    private String getVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 3);
    }

    private String getVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 3);
    }

    private String getSmallVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 3);
    }

    private String getSmallVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 3);
    }

    private String getVideoEndFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 3);
    }

    private String getVideoEndDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 3);
    }

    private String getSmallVideoContentSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, 3);
    }

    private String getSplashSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, 3);
    }

    private String getVideoStripeSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_STRIPE, 3);
    }

    private String getPersonalSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.PERSONAL, 3);
    }

    /**
     * Null-tolerant: a missing model, a missing ad or an ad of another class is invalid before
     * GdtAdUtil.isValid is reached, so the casts that follow a true result do not fail.
     */
    private boolean isValidAd(VideoItemModel videoModel) {
        return videoModel != null && videoModel.getAdData() != null && videoModel.getAdData() instanceof NativeUnifiedADData
                && GdtAdUtil.isValid((NativeUnifiedADData) videoModel.getAdData());
    }

    /**
     * Form used when the action text should stay clickable on later status changes.
     */
    private void bindNativeAd(@NonNull NativeUnifiedADData ad, int adItemPosition, int adBrush,
                              AdConstants.AdPlot adPlot, String slotId, TextView actionTextView, NativeAdContainer nativeAdContainer,
                              boolean isLockScreen) {
        bindNativeAdWithListener(ad, adItemPosition, adBrush, adPlot, slotId, actionTextView, nativeAdContainer, true, isLockScreen);
    }

    /**
     * Registers the container with the ad through bindAdToView and attaches the event listener;
     * does nothing when the container or action text is null. The clickable views are the action
     * text plus the container's first child if it has one, and callers run this before
     * removeImageViews.
     */
    private void bindNativeAdWithListener(@NonNull NativeUnifiedADData ad, int adItemPosition, int adBrush,
                                          AdConstants.AdPlot adPlot, String slotId, TextView actionTextView, NativeAdContainer nativeAdContainer,
                                          boolean clickable, boolean isLockScreen) {
        if (nativeAdContainer== null || actionTextView == null) {
            return;
        }
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(actionTextView);
        if (nativeAdContainer.getChildCount() > 0 && nativeAdContainer.getChildAt(0) != null) {
            clickableViews.add(nativeAdContainer.getChildAt(0));
        }
        ad.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, null, clickableViews);
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onADExposed adInfo: " + GdtAdUtil.getAdInfo(ad));
                }
            }

            @Override
            public void onADClicked() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onADClicked adInfo: " + GdtAdUtil.getAdInfo(ad));
                }
                // Posts AdClickEvent on the default EventBus, then reports the click; lock-screen
                // binds report position "7" instead of the plot's position.
                EventBus.getDefault().post(new AdClickEvent());
                ReportUtil.reportAdClick(new ReportInfo().setFrom("3").setType(GdtAdUtil.getReportType(ad))
                        .setPosition(isLockScreen ? "7" : AdUtil.getReportPosition(adPlot)).setClickPosition("2").setSlotId(slotId)
                        .setTitle(GdtAdUtil.getReportTitle(ad))
                        .setSource(null).setItemPosition(String.valueOf(adItemPosition))
                        .setBrush(String.valueOf(adBrush)));
            }

            @Override
            public void onADError(AdError error) {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "AdError adInfo: " + GdtAdUtil.getAdInfo(ad));
                }
            }

            @Override
            public void onADStatusChanged() {
                // Refreshes the text only while it still carries this ad's tag, written by
                // updateAdActionTextState; once the view is tagged for another ad, this listener
                // leaves it alone. The clickable flag given at bind time is reapplied on each
                // refresh.
                if (TextUtils.equals((String) actionTextView.getTag(), GdtAdUtil.getAdTag(ad))) {
                    updateAdActionTextState(actionTextView, ad, clickable, adPlot);
                }
            }
        });
    }

    /**
     * Binds pattern-2 ads to a media view and relays playback events: each goes to the per-call
     * listener, then to the manager-level videoPlayListener, and updates videoPlaying. A null ad
     * or view, or any other pattern, returns at once. Every caller in this class passes null as
     * the per-call listener.
     */
    private void bindVideoPlayer(NativeUnifiedADData ad, MediaView mediaView, OnAdVideoPlayListener videoPlayListener) {
        if (ad == null || mediaView == null
                || ad.getAdPatternType() != 2) {  // 若广告为视频广告，则可以调用bindMediaView方法开始加载视频并播放
            return;
        }
        // 设置播放器配置
        if (videoOption == null) {
            // Built once; later binds reuse this option, so a change here applies to every video
            // ad bound afterwards.
            videoOption = new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build();
        }
        ad.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoInit: " + GdtAdUtil.getAdInfo(ad));
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoLoad();
                }
                if (GdtAdManager.this.videoPlayListener != null) {
                    GdtAdManager.this.videoPlayListener.onVideoLoad();
                }
                // Init counts as not playing, so a re-initialised player clears a stale true.
                videoPlaying = false;
            }

            @Override
            public void onVideoLoading() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoLoading");
                }
            }

            @Override
            public void onVideoReady() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoReady");
                }
            }

            @Override
            public void onVideoLoaded(int i) {
                // Logged through android.util.Log on every build, unlike the debug-gated SLog
                // calls around it.
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoStart: " + GdtAdUtil.getAdInfo(ad));
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStart();
                }
                if (GdtAdManager.this.videoPlayListener != null) {
                    GdtAdManager.this.videoPlayListener.onVideoStart();
                }
                // The only callback that sets the flag to true.
                videoPlaying = true;
            }

            @Override
            public void onVideoPause() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoPause: " + GdtAdUtil.getAdInfo(ad));
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStop();
                }
                if (GdtAdManager.this.videoPlayListener != null) {
                    GdtAdManager.this.videoPlayListener.onVideoStop();
                }
                // Pause, completion and error all notify onVideoStop and clear the flag the same
                // way.
                videoPlaying = false;
            }

            @Override
            public void onVideoResume() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoResume: " + GdtAdUtil.getAdInfo(ad));
                }
            }

            @Override
            public void onVideoCompleted() {
                if (AdConstants.isDebug) {
                    SLog.d(TAG, "onVideoComplete: " + GdtAdUtil.getAdInfo(ad));
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoStop();
                }
                if (GdtAdManager.this.videoPlayListener != null) {
                    GdtAdManager.this.videoPlayListener.onVideoStop();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoError(AdError adError) {
                // Posted to mainHandler, so the listener calls and flag reset run on the main
                // looper whichever thread delivers the error.
                mainHandler.post(() -> {
                    if (AdConstants.isDebug) {
                        SLog.d(TAG, "onVideoError info:" +
                                (adError != null ? adError.getErrorCode() + adError.getErrorMsg() : null));
                    }
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoStop();
                    }
                    if (GdtAdManager.this.videoPlayListener != null) {
                        GdtAdManager.this.videoPlayListener.onVideoStop();
                    }
                    videoPlaying = false;
                });
            }

            // Neither of these two callbacks notifies a listener or changes videoPlaying.
            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onVideoStop() {
            }
        });
    }

    /**
     * Walks children from the end so removing one does not shift the ones still to be checked.
     * Example: children [ImageView, TextView, ImageView]: index 2 is removed, index 1 kept, index
     * 0 removed, leaving only the TextView. A null layout is ignored.
     */
    private void removeImageViews(NativeAdContainer layout) {
        if (layout == null) {
            return;
        }
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            if (layout.getChildAt(i) instanceof ImageView) {
                layout.removeViewAt(i);
            }
        }
    }

    /**
     * Clickable form, used by every render path except the small video detail and content cards.
     */
    private void updateAdActionText(final TextView actionTextView, final NativeUnifiedADData ad, AdConstants.AdPlot adPlot) {
        updateAdActionTextState(actionTextView, ad, true, adPlot);
    }

    /**
     * Tags the view with the ad, then writes the label for the ad's state: non-app ads and unknown
     * app states get the details label. For app ads, statuses 8, 16 and 32 also send a
     * download-status report each time the text is refreshed, which includes every
     * onADStatusChanged in those states. Finally forces the view visible and applies the clickable
     * flag. Null view or ad does nothing.
     */
    private void updateAdActionTextState(final TextView actionTextView, final NativeUnifiedADData ad, boolean clickable, AdConstants.AdPlot adPlot) {
        if (actionTextView == null || ad == null) {
            return;
        }
        // The tag is what onADStatusChanged compares against, so it is written before any label
        // change.
        AdUtil.setViewTag(actionTextView, GdtAdUtil.getAdTag(ad));
        if (!ad.isAppAd()) { // 根据广告的下载状态返回多种状态，对于不同状态，调用广告示例的操作接口，做出不同响应。下载->下载中->安装->打开
            actionTextView.setText("查看详情");
        } else {
            switch (ad.getAppStatus()) {
                case 0: // app未安装
                    actionTextView.setText("立即下载");
                    break;
                case 1: // app已安装
                    actionTextView.setText("打开应用");
                    break;
                case 2: // 需要更新
                    actionTextView.setText("立即更新");
                    break;
                case 4: // 下载中
                    // %% prints a literal percent sign; a progress of 45 renders as 下载中45%.
                    actionTextView.setText(String.format("下载中%s%%", ad.getProgress()));
                    break;
                case 8: // 下载完成
                    actionTextView.setText("点击安装");
                    ReportUtil.reportAdDownloadStatus(new ReportInfo().setFrom("3").setStatus("2").setPosition(AdUtil.getReportPosition(adPlot)));
                    break;
                case 16: // 下载失败
                    actionTextView.setText("重新下载");
                    ReportUtil.reportAdDownloadStatus(new ReportInfo().setFrom("3").setStatus("1").setPosition(AdUtil.getReportPosition(adPlot)));
                    break;
                case 32: // 暂停中
                    actionTextView.setText("继续下载");
                    ReportUtil.reportAdDownloadStatus(new ReportInfo().setFrom("3").setStatus("3").setPosition(AdUtil.getReportPosition(adPlot)));
                    break;
                default:
                    actionTextView.setText("查看详情");
                    break;
            }
        }
        // Both setters are guarded so a view already in the wanted state is not touched again.
        if (actionTextView.getVisibility() != View.VISIBLE) {
            actionTextView.setVisibility(View.VISIBLE);
        }
        if (actionTextView.isClickable() != clickable) {
            actionTextView.setClickable(clickable);
        }
    }

    /**
     * Only one manager-level listener is kept; a new call replaces the previous one.
     */
    public void setVideoPlayListener(OnAdVideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * Clears the playing flag and drops the manager-level listener; video ads already bound keep
     * calling their per-call listener, which is null for every caller here.
     */
    public void releaseFeedAd() {
        videoPlaying = false;
        videoPlayListener = null;
    }

    /**
     * Reflects the last playback event from any bound video ad, or the last reset by a bind or
     * releaseFeedAd.
     */
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    private void initSdk(boolean isDebug) {
    }
}
