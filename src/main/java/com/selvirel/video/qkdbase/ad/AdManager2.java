/*
 * Central ad dispatcher. Each bind or show call takes a source code (SOURCE_CPC, SOURCE_PANGOLIN
 * or 3) and forwards the view and model to the matching per-source manager. Before that,
 * restoreFeedAd, restoreEndAd and restoreContentAd fill ad data into VideoItemModel objects
 * through tryFillAd, retrying once with the source returned by AdUtil.getSubstituteFrom. The ad
 * config is loaded lazily, from the JSON string stored under adConfigKey or else from a bundled
 * cold-start asset. It is replaced when an EventBus ConfigEvent of type 10 arrives, after
 * checkAdVersion has asked QkdApi for a newer version. The shared instance comes from getInstance,
 * which registers it on the default EventBus; init runs once per initState cycle, and reset
 * returns everything to the uninitialized state. One shared downloadState tracks the single app
 * download an ad can trigger, and the splash decision keeps its launch and per-day show counters
 * in SpUtil.
 */
package com.selvirel.video.qkdbase.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.FeedAdAction;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.sdk.video.model.ContentAdModel;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.cpc.CpcSmallContentAdManager;
import com.selvirel.video.qkdbase.ad.cpc.CpcSplashAdManager;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.cpc.video.ICpcAdVideoPlayer;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.util.AppListManager;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.weiqi.slog.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

/**
 * Not final and publicly constructible, but getInstance hands out the holder instance, which is
 * the one registered on EventBus for config updates and shared by callers.
 */
public class AdManager2 {

    public AdManager2() {
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when Holder is first used, which the
     * JVM performs once and thread-safely.
     */
    private static class Holder {
        private static AdManager2 INSTANCE = new AdManager2();
    }

    /**
     * Source codes compared with VideoItemModel.getAdFrom and AdItemModel2.getAdFrom; the switches
     * below also dispatch on 3, and use -99 for "no earlier source" or "unavailable".
     */
    public final static int SOURCE_CPC = 1;
    public final static int SOURCE_PANGOLIN = 2;

    /**
     * Registers the singleton on the default EventBus whenever it is not yet registered, so after
     * reset unregisters it, the next call registers it again and onConfigEvent resumes. Because
     * the return sits in a finally block, an exception thrown by registration is discarded and the
     * instance is still returned.
     */
    public static AdManager2 getInstance() {
        try {
            if (!EventBus.getDefault().isRegistered(Holder.INSTANCE)) {
                EventBus.getDefault().register(Holder.INSTANCE);
            }
        } finally {
            return AdManager2.Holder.INSTANCE;
        }
    }

    /**
     * Only stores the debug flag in AdConstants and passes it to PangolinAdManager; SDK setup is
     * left to init.
     */
    public void initWithApplication(boolean isDebug) {
        Log.d(TAG, "initWithApplication debug:"+isDebug);
        AdConstants.isDebug = isDebug;
        PangolinAdManager.getInstance().setDebug(isDebug);
    }

    /**
     * Runs setup once per cycle: isInitialized is true only while initState is 1, so the first
     * call proceeds and moves the state to 2. Later calls return at once until reset sets it back
     * to 1.
     */
    public void init() {
        if (!isInitialized())
            return;
        Log.d(TAG, "init");
        AdUtil.init();
        // initAdFactory and preloadFeed run in this order on the calling thread, while the
        // PangolinAdManager and GdtAdManager setup below runs on a high-priority background thread
        // and may still be running when init returns.
        CpcAdPoolManager2.getInstance().initAdFactory(ContextUtil.getContext(), false);
        CpcAdPoolManager2.getInstance().preloadFeed();
        QTThreadFactory.get(ThreadPriority.HIGH).execute(() -> {
            PangolinAdManager.getInstance().init();
            GdtAdManager.getInstance().initVideoDetail();
        });
        // The state moves to 2 as soon as the background task is queued, not when it finishes, so
        // a second init call already returns early while that setup may still be in progress.
        initState.set(2);
        ICpcAdVideoPlayer.instance.init();
    }

    /**
     * 更新权限状态
     */
    public void updatePermissionState(Activity activity) {
        // Below Android M (API 23) there are no runtime permissions, so the flag is true without
        // any check; from M on, all three permissions must be granted. The result is written to
        // the global TestEnvironmentUtil.permissionGranted and to GdtAdManager.
        boolean enable = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasRequiredPermissions(activity);
        TestEnvironmentUtil.permissionGranted = enable;
        GdtAdManager.getInstance().setEnvEnable(enable);
    }

    /**
     * Returns false at the first permission that is not granted, and true only when every listed
     * permission is granted.
     */
    private boolean hasRequiredPermissions(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        for (String permission : permissions) {
            int permissionGranted = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionGranted != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 状态为 1 时表示尚未初始化
     */
    private boolean isInitialized() {
        // Despite the name, true means init has not run yet (state 1); init goes ahead only in
        // that case.
        return initState.get() == 1;
    }

    /**
     * 绑定列表广告
     */
    public void bindListAd(int adFrom, AdListViewHolder holder, VideoItemModel model, Map<IAdActionView, TTObAppDownloadListener> downloadListenerMap
            , OnAdActionListener onAdActionListener, String pageName, SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        // Clears whatever a recycled holder showed before. The source is then stored as the
        // itemView tag and on the holder, so later code can tell which manager bound it.
        AdUtil.resetHolder(holder);
        holder.itemView.setTag(adFrom);
        holder.setAdFrom(adFrom);
        // Unknown sources, including -99, leave the holder reset but unbound.
        switch (adFrom) {
            case SOURCE_CPC:
                // The CPC path gets the NativeUnifiedADData cache here, whereas bindSmallVideoAd
                // passes null for it.
                ICpcAdManager2.instance.bindFeedAd(AdConstants.AdPlot.VIDEO_FEED, model, holder, onAdActionListener, pageName, cache);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().bindVideoFeedAd(model, holder, downloadListenerMap, onAdActionListener, pageName);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().bindVideoFeedAd(model, holder, downloadListenerMap, onAdActionListener, pageName, cache);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定横版详情广告
     *
     * @param adData
     */
    public void bindDetailAd(int adFrom, Object adData, FeedSmallPicAdView view, String source) {
        // Unlike the list binders, the view is not reset first; -99 marks a detail ad whose source
        // is unavailable and only logs.
        switch (adFrom) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindDetailAd(adData, view, source);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().bindDetailAd(adData, view, source);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().bindDetailAd(adData, view, source);
                break;
            case -99:
                SLog.d(TAG, "ad detail error, unavailable");
                break;
            default:
                break;
        }
    }

    /**
     * 绑定小视频广告
     */
    public void bindSmallVideoAd(int adFrom, AdSmallVideoHolder holder, VideoItemModel model, Map<IAdActionView, TTObAppDownloadListener> downloadListenerMap
            , OnAdActionListener onAdActionListener, String pageName) {
        // Same flow as bindListAd, but without holder.setAdFrom, using the SMALL_VIDEO_FEED plot,
        // and with no NativeUnifiedADData cache for the CPC manager.
        AdUtil.resetHolder(holder);
        holder.itemView.setTag(adFrom);
        switch (adFrom) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindFeedAd(AdConstants.AdPlot.SMALL_VIDEO_FEED, model, holder, onAdActionListener, pageName, null);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().bindSmallVideoFeedAd(model, holder, downloadListenerMap, onAdActionListener, pageName);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().bindSmallVideoFeedAd(model, holder, downloadListenerMap, onAdActionListener, pageName);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the source from the model itself instead of taking it as a parameter; a null model
     * does nothing and -99 only logs.
     */
    public void bindSmallVideoHelper(VideoItemModel adModel, SmallVideoAdViewHelper helper, String source) {
        if (adModel == null) {
            return;
        }
        int adFrom = adModel.getAdFrom();
        switch (adFrom) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindSmallVideoAd(adModel, helper, source);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().bindSmallVideoDetailAd(adModel, helper, source);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().bindSmallVideoDetailAd(adModel, helper, source);
                break;
            case -99:
                SLog.d(TAG, "ad detail error, unavailable");
                break;
            default:
                break;
        }
    }

    /**
     * 显示视频播放结束后的 Feed流广告
     */
    public boolean showVideoEndFeedAd(VideoItemModel videoItemModel, int position, AdVideoLayout adVideoLayout, boolean getAd, LinearLayout loadFailedLayout, TextView loadFailedView, LinearLayout loadingLayout, TextView loadingView
            , OnAdVideoPlayListener listener, SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        // Without a target layout nothing is filled; restoreEndAd below is not reached, so the
        // model is left unchanged.
        if (adVideoLayout == null) {
            return false;
        }
        // restoreEndAd turns the passed model into an ad item, fills it from its current or
        // substitute source, and returns that same object or null. A false result here therefore
        // means no source had an ad ready.
        VideoItemModel itemModel = restoreEndAd(AdConstants.AdPlot.VIDEO_END_FEED, position, videoItemModel);
        if (itemModel == null) {
            return false;
        }
        if (itemModel.getAdData() == null) {
            return false;
        }
        // The loading layout is hidden first; the SOURCE_CPC and source-3 branches show it again
        // through showLayoutAndView, and only when both loading views were passed in.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Records the source that actually filled, which may be the substitute rather than the
        // source the caller's model had.
        adVideoLayout.setAdFrom(itemModel.getAdFrom());
        switch (itemModel.getAdFrom()) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindVideoEndFeedAd(itemModel, adVideoLayout, itemModel.getAdSaveFromEX(), listener);
                if (loadFailedView != null) {
                    loadFailedView.setVisibility(View.GONE);
                }
                if (loadFailedLayout != null) {
                    // An empty listener still makes the failure layout clickable, so taps on it
                    // are consumed and do nothing.
                    loadFailedLayout.setOnClickListener(v -> {

                    });
                }
                showLayoutAndView(loadingLayout, loadingView);
                break;
            case SOURCE_PANGOLIN:
                // Only the SOURCE_PANGOLIN branch can fail after data was filled: when its manager
                // cannot show the ad, the method returns false before any play listener is set.
                if (!PangolinAdManager.getInstance().showVideoEndFeedAd(itemModel, adVideoLayout, getAd, loadFailedLayout, loadFailedView, itemModel.getAdSaveFromEX())) {
                    return false;
                }
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().showVideoEndFeedAd(itemModel, adVideoLayout, itemModel.getAdSaveFromEX(), cache);
                if (loadFailedView != null) {
                    loadFailedView.setVisibility(View.GONE);
                }
                if (loadFailedLayout != null) {
                    loadFailedLayout.setOnClickListener(v -> {

                    });
                }
                showLayoutAndView(loadingLayout, loadingView);
                break;
            default:
                break;
        }
        // SOURCE_CPC gets its listener through bindVideoEndFeedAd above; setVideoPlayListener only
        // acts for SOURCE_PANGOLIN and 3.
        setVideoPlayListener(itemModel.getAdFrom(), listener);
        return true;
    }

    /**
     * Does nothing unless both views are given, so the loading layout is never made visible
     * without its loading animation being started.
     */
    private void showLayoutAndView(LinearLayout loadingLayout, TextView loadingView) {
        if (loadingLayout == null || loadingView == null) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AdUtil.startLoading(loadingView);
    }

    /**
     * 显示视频播放结束后的 详情页广告
     */
    public boolean showVideoEndDetailAd(VideoItemModel videoItemModel, AdVideoLayout adVideoLayout, OnAdVideoPlayListener listener, SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        if (adVideoLayout == null) {
            return false;
        }
        // -88 is passed as the list position because the detail end slot has no list index;
        // restoreEndAd stores it through setAdListPosition.
        VideoItemModel itemModel = restoreEndAd(AdConstants.AdPlot.VIDEO_END_DETAIL, -88, videoItemModel);
        if (itemModel == null) {
            return false;
        }
        if (itemModel.getAdData() == null) {
            return false;
        }
        // There are no loading or failure views here, and the managers' show results are not
        // checked: once data was filled, the method returns true.
        switch (itemModel.getAdFrom()) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindVideoEndDetailAd(itemModel, adVideoLayout, itemModel.getAdSaveFromEX(), listener);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().showVideoEndDetailAd(itemModel, adVideoLayout, itemModel.getAdSaveFromEX());
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().showVideoEndDetailAd(itemModel, adVideoLayout, itemModel.getAdSaveFromEX(), cache);
                break;
            default:
                break;
        }
        setVideoPlayListener(itemModel.getAdFrom(), listener);
        return true;
    }

    /**
     * 显示图文内容页广告
     */
    public void bindContentAd(VideoItemModel adModel, AdContentLayout contentLayout, String source, OnContentAdActionListener actionListener) {
        // Every early exit calls onAdFailed so the caller learns the content slot stays empty; a
        // null listener is allowed throughout.
        if (adModel == null) {
            if (actionListener != null) {
                actionListener.onAdFailed();
            }
            return;
        }
        ContentAdModel cpcResponse = adModel.getContentAd();
        if (cpcResponse == null) {
            if (actionListener != null) {
                actionListener.onAdFailed();
            }
            return;
        }
        // Dispatches on the ContentAdModel's own source, which is where restoreContentAd writes a
        // substitute, not on the VideoItemModel's source.
        switch (adModel.getContentAd().getAdFrom()) {
            case SOURCE_CPC:
                CpcSmallContentAdManager.getInstance().bindSmallContentAd(adModel, contentLayout, source, actionListener);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().bindSmallVideoContentAd(adModel, contentLayout, source, actionListener);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().bindSmallVideoContentAd(adModel, contentLayout, source, actionListener);
                break;
            default:
                if (actionListener != null) {
                    actionListener.onAdFailed();
                }
                SLog.d(TAG, "ContentAd error, unavailable");
                break;
        }
    }

    /**
     * 取小视频内容广告（当前来源，不行时兜底来源）并显示
     */
    public void loadContentAd(VideoItemModel adModel, AdContentLayout contentLayout, String source, OnContentAdActionListener actionListener) {
        // Order matters: restoreContentAd may switch the content ad's source to the substitute,
        // and bindContentAd then dispatches on that switched source.
        restoreContentAd(adModel);
        bindContentAd(adModel, contentLayout, source, actionListener);
    }

    /**
     * 显示详情页变小window 条形广告
     */
    public boolean bindStripeAd(VideoItemModel model, FeedStripeAdView feedStripeAdView, int position, SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        // restoreEndAd returns the object it was given, so itemModel and model are the same
        // instance and the switch below sees the source after any substitution.
        VideoItemModel itemModel = restoreEndAd(AdConstants.AdPlot.VIDEO_STRIPE, position, model);
        if (itemModel == null) {
            return false;
        }
        switch (model.getAdFrom()) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindStripeAd(itemModel, feedStripeAdView, itemModel.getAdSaveFromEX());
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().bindVideoStripeAd(itemModel, feedStripeAdView, itemModel.getAdSaveFromEX());
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().bindVideoStripeAd(model, feedStripeAdView, itemModel.getAdSaveFromEX(), cache);
                break;
            default:
                SLog.d(TAG, "InsertAd error, unavailable");
                return false;

        }
        return true;
    }

    /**
     * 移除 player监听器
     */
    public void clearVideoPlayListeners() {
        // The cast gives the null argument the OnAdVideoPlayListener type. Only the two managers
        // that setVideoPlayListener can feed are cleared.
        PangolinAdManager.getInstance().setVideoPlayListener((OnAdVideoPlayListener) null);
        GdtAdManager.getInstance().setVideoPlayListener((OnAdVideoPlayListener) null);
    }

    /**
     * 设置视频播放监听
     */
    public void setVideoPlayListener(int adFrom, OnAdVideoPlayListener listener) {
        // SOURCE_CPC falls into default and nothing is set; the CPC end-ad binders receive their
        // listener directly instead.
        switch (adFrom) {
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().setVideoPlayListener(listener);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().setVideoPlayListener(listener);
                break;
            default:
                break;
        }
    }

    /**
     * 显示开屏广告
     */
    public void showSplashAd(Activity activity, SplashAdLayout splashAdLayout, OnSplashAdListener adListener) {
        // getAdList(SPLASH) also refreshes splashPlaySeconds as a side effect, so
        // getSplashPlaySeconds reflects the current config after this call.
        List<AdItemModel2> list = getAdList(AdConstants.AdPlot.SPLASH);
        if (list == null || list.size() == 0) {
            if (adListener != null) {
                adListener.onFailed();
            }
            return;
        }
        if (ListUtils.isValidIndex(0, list)) {
            // Only the first configured entry's source is tried. -99 as lastFrom marks a first
            // attempt, which permits one substitute retry in showSplashAdFrom.
            showSplashAdFrom(activity, list.get(0).getAdFrom(), -99, splashAdLayout, adListener);
        } else if (adListener != null) {
            adListener.onFailed();
        }
    }

    /**
     * Shows the splash from one source and, on failure, recurses at most once. The retry passes
     * the failed source as lastFrom, so its own onFailed sees a value other than -99 and reports
     * failure to the caller. Example: the config lists source 2, which fails; getSubstituteFrom
     * returns, say, 3, which runs with lastFrom 2, and if it also fails adListener.onFailed fires
     * exactly once. Show, click, skip and finish events are forwarded unchanged.
     */
    private void showSplashAdFrom(Activity act, int from, int lastFrom, SplashAdLayout splashAdLayout, OnSplashAdListener adListener) {
        switch (from) {
            case SOURCE_CPC:
                // A new CpcSplashAdManager is created for each attempt and no reference to it is
                // kept here.
                CpcSplashAdManager manager = new CpcSplashAdManager();
                // The earlier source, converted by AdUtil.getFromEx, goes to the manager so a
                // first attempt and a substitute attempt are passed different values.
                manager.showSplashAd(AdUtil.getFromEx(lastFrom), splashAdLayout, new OnSplashAdListener() {
                    @Override
                    public void onFailed() {
                        // After a first CPC failure, a substitute is tried only when the config
                        // enables cpc substitution; otherwise the caller is told of the failure
                        // straight away.
                        if (lastFrom == -99) {
                            if (isCpcSubstitute()) {
                                int nextFrom = AdUtil.getSubstituteFrom(from, AdConstants.AdPlot.SPLASH);
                                showSplashAdFrom(act, nextFrom, from, splashAdLayout, adListener);
                            } else if (adListener != null) {
                                adListener.onFailed();
                            }
                        } else if (adListener != null) {
                            adListener.onFailed();
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (adListener != null) {
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onSkip() {
                        if (adListener != null) {
                            adListener.onSkip();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (adListener != null) {
                            adListener.onFinish();
                        }
                    }
                });
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().showSplashAd(AdUtil.getFromEx(lastFrom), splashAdLayout, new OnSplashAdListener() {
                    @Override
                    public void onFailed() {
                        // Non-CPC sources always try one substitute after a first failure, without
                        // the isCpcSubstitute check.
                        if (lastFrom == -99) {
                            int nextFrom = AdUtil.getSubstituteFrom(from, AdConstants.AdPlot.SPLASH);
                            showSplashAdFrom(act, nextFrom, from, splashAdLayout, adListener);
                        } else if (adListener != null) {
                            adListener.onFailed();
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (adListener != null) {
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onSkip() {
                        if (adListener != null) {
                            adListener.onSkip();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (adListener != null) {
                            adListener.onFinish();
                        }
                    }
                });
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().showSplashAd(AdUtil.getFromEx(lastFrom), act, splashAdLayout, new OnSplashAdListener() {
                    @Override
                    public void onFailed() {
                        if (lastFrom == -99) {
                            // Same substitution rule as the SOURCE_PANGOLIN branch; this manager
                            // also needs the Activity.
                            int nextFrom = AdUtil.getSubstituteFrom(from, AdConstants.AdPlot.SPLASH);
                            showSplashAdFrom(act, nextFrom, from, splashAdLayout, adListener);
                        } else if (adListener != null) {
                            adListener.onFailed();
                        }
                    }

                    @Override
                    public void onShow() {
                        if (adListener != null) {
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (adListener != null) {
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onSkip() {
                        if (adListener != null) {
                            adListener.onSkip();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (adListener != null) {
                            adListener.onFinish();
                        }
                    }
                });
                break;
            default:
                // A source outside 1 to 3, including a substitute value outside that range, fails
                // immediately.
                if (adListener != null) {
                    adListener.onFailed();
                }
                break;
        }
    }

    /**
     * Hides the layout when the personal slot has no usable config; otherwise the first entry's
     * source manager loads into it. An unknown source leaves the layout's visibility unchanged.
     */
    public void bindPersonalAd(AdPersonalLayout adPersonalLayout) {
        if (adPersonalLayout == null) {
            return;
        }
        // Going through getInstance() here also re-checks the EventBus registration.
        List<AdItemModel2> list = getInstance().getAdList(AdConstants.AdPlot.PERSONAL);
        if (list == null || list.size() == 0) {
            adPersonalLayout.setVisibility(View.GONE);
            return;
        }
        switch (list.get(0).getAdFrom()) {
            case SOURCE_CPC:
                ICpcAdManager2.instance.bindPersonalAd(adPersonalLayout);
                break;
            case SOURCE_PANGOLIN:
                PangolinAdManager.getInstance().loadPersonalAd(adPersonalLayout);
                break;
            case 3: // 广点通
                GdtAdManager.getInstance().loadPersonalAd(adPersonalLayout);
                break;
            default:
                break;
        }
    }

    //------以下是广告的配置---------

    /**
     * 广告初始化状态
     */
    private AtomicInteger initState = new AtomicInteger(1);

    public static final String TAG = "AdManager";
    /**
     * Key under which updateAdConfig stores the config as JSON and getAdConfig reads it back.
     */
    private final String adConfigKey = "key_ad_config_2";//广告配置
    /**
     * In-memory cache of the config; null means "not loaded", so the next getAdConfig call loads
     * it again.
     */
    private AdConfigModel2 adConfig;//广告配置
    private boolean adPoolReady = true;
    private boolean adLoadPending = true;
    private boolean adInitialized;
    /**
     * Prevents duplicate config requests. It is set when checkAdVersion calls requestAdConfig, and
     * cleared by any type-10 ConfigEvent, successful or not, and by reset.
     */
    private boolean configRefreshing;//是否在更新广告配置

    /**
     * Parsed bundled config, loaded at most once by loadDefaultColdStart; reset does not clear it.
     */
    private ColdStartModel coldStartCache;  //本地兜底配置

    //======读取广告配置=======
    private AdConfigModel2 getAdConfig() {
        // Loads only while nothing is cached. If parsing yields null, the field stays null and the
        // next call tries again.
        if (adConfig == null) {
            String config = SpUtil.get(adConfigKey, "");
            if (TextUtils.isEmpty(config)) {
                // With nothing stored, the bundled cold-start config is used. Unlike the stored
                // branch, its cache time and pool size are not pushed to AdTagCacheManager and
                // PangolinAdManager.
                ColdStartModel coldStartModel = loadDefaultColdStart();//本地用内部兜底配置
                if (coldStartModel != null)
                    adConfig = coldStartModel.getAdConfig();
            } else {
                adConfig = JsonUtil.fromJson(config, AdConfigModel2.class);
                if (adConfig != null) {
                    // The same settings updateAdConfig applies when a fresh config arrives.
                    AdTagCacheManager.getInstance().setCacheValidTime(adConfig.getCacheValidTime());
                    PangolinAdManager.getInstance().setMaxAdPoolSize(adConfig.getMaxAdPoolSize());
                }
            }
        }
        return adConfig;
    }

    //====读取广告展示时间配置======
    private int contentAdPlaySeconds = 3;//内容广告展示时间
    /**
     * Stays 5 until getAdList(SPLASH), getSplashUrlList or preloadSplashImages reads a usable
     * splash section; reset does not restore the default.
     */
    private int splashPlaySeconds = 5;//开屏广告展示时间

    /**
     * Returns 3 until getAdList(SMALL_VIDEO_CONTENT) has read a usable content section, then the
     * configured value.
     */
    public int getContentAdPlaySeconds() {
        return contentAdPlaySeconds;
    }

    /**
     * 获取下载按钮文案
     */
    public String getDownloadButtonText(String appPackageName) {
        // downloadState is one value shared by every ad, so a download started from one ad changes
        // this text for all of them. An installed package for the given name wins over that state.
        if (downloadState == DOWNLOAD_INSTALLED || AppListManager.getInstance().isInstalled(appPackageName, false)) {
            return "打开应用";
        } else {
            switch (downloadState) {
                case DOWNLOAD_RUNNING:
                    return "下载中";
                case DOWNLOAD_DONE:
                    return "立即安装";
                default:
                    return "立即下载";
            }
        }
    }


    /**
     * 结束页广告关闭时间
     */
    public int getEndAdCloseTime() {
        // Falls back to 5 only when no config could be loaded; isEnable is not checked here.
        AdConfigModel2 mAdModel = getAdConfig();
        if (mAdModel == null) {
            return 5;
        }
        return mAdModel.getEndAdCloseTime();
    }

    /**
     * Prepares one page of a list. Every item of type 4 is an ad slot: its positions are stamped,
     * its old data is cleared, and restoreFeedAd then fills it or removes it. Example: index 2
     * with sum 20 gets adItemPosition 3, adListPosition 23 and adPosition 2. The method is
     * synchronized on this instance, like restoreEndAd and tryFillAd.
     */
    public synchronized void prepareAdList(AdConstants.AdPlot plot, boolean isFirstPage, int current, int sum, List<VideoItemModel> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        List<VideoItemModel> result = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            VideoItemModel model = itemList.get(i);
            if (model.getItemType() == 4) {
                model.setAdItemPosition(i + 1);
                model.setAdListPosition(i + 1 + sum);
                model.setAdBrush(current);
                // Data from an earlier fill is dropped, so a slot kept after a failed fill carries
                // no stale ad.
                model.setAdData(null);
                // adPosition is the 0-based index restoreFeedAd uses to remove this slot from
                // itemList.
                model.setAdPosition(i);
                result.add(model);
            } else if (model.getContentAd() != null) {
                //预加载内容广告图标
                LoadImageUtil.prefetch(LoadImageUtil.resize(model.getContentAd().getAdContentIconUrl(), 135, 135), 135,
                        ImageRequest.RequestLevel.FULL_FETCH);
            }
        }
        if (result.size() == 0) {
            return;
        }
        // Walks backwards so that removing a slot does not shift the indices of slots still to be
        // handled. With slots at 2 and 5, removing 5 first leaves 2 valid, whereas removing 2
        // first would make the stored 5 point at the following item.
        for (int index = result.size() - 1; index >= 0; index--) {
            restoreFeedAd(plot, result.get(index), itemList, isFirstPage);
        }
    }

    /**
     * 刷新feedAd数据
     *
     * @param plot        广告位
     * @param adItem      广告条目
     * @param itemList    视频列表
     * @param isFirstPage
     */
    private void restoreFeedAd(AdConstants.AdPlot plot, VideoItemModel adItem, List<VideoItemModel> itemList, boolean isFirstPage) {
        if (adItem == null) {
            return;
        }
        // position is valid for removal only because prepareAdList processes later slots first.
        int position = adItem.getAdPosition();
        int from = adItem.getAdFrom();
        // When this source's permissions are denied, the primary attempt is skipped and the
        // substitute is tried at once.
        if (!AdUtil.isPermissionDenied(from)) {
            // -99 as fromType marks a primary attempt, so tryFillAd records no replaced source.
            if (tryFillAd(plot, from, -99, adItem)) {
                return;
            }
            //触发兜底或不兜底
            if (from == AdManager2.SOURCE_CPC && !isCpcSubstitute()) {
                SLog.d(TAG, plot + " cpc and substitute unable~ remove ad");
                // A CPC slot with cpc substitution disabled is removed at once instead of being
                // retried.
                if (ListUtils.isValidIndex(position, itemList)) {
                    itemList.remove(position);
                }
                return;
            }
        } else {
            SLog.d(TAG, plot + " PermissionDenied~ getSaveAd");
        }
        //触发兜底
        int substitute = AdUtil.getSubstituteFrom(from, plot);
        // The original source is passed as fromType so that tryFillAd records it through
        // setAdSaveFromEX; adFrom changes only when the substitute actually filled.
        if (tryFillAd(plot, substitute, from, adItem)) {
            adItem.setAdFrom(substitute);
            Log.d(TAG, "getSavedAd from = " + adItem.getAdFrom());
        } else {
            // On the first page a failed slot stays in the list with no ad data, except for
            // SMALL_VIDEO_DETAIL; on later pages, and for that plot, the slot is removed.
            if (isFirstPage && plot != AdConstants.AdPlot.SMALL_VIDEO_DETAIL) {
                SLog.d(TAG, plot + " isFirstPage ~ result failed");
            } else {
                SLog.d(TAG, plot + " getSaveAd failed ~ remove ad item");
                if (ListUtils.isValidIndex(position, itemList)) {
                    itemList.remove(position);
                }
            }

        }
    }

    /**
     * 是否显示cpc兜底广告
     */
    private boolean isCpcSubstitute() {
        // A missing or disabled config means no substitution for CPC.
        AdConfigModel2 mAdConfig = getAdConfig();
        if (mAdConfig == null || !mAdConfig.isEnable()) {
            return false;
        }
        return mAdConfig.getCpcSubstitute();
    }

    /**
     * 刷新视频页结束页广告
     */
    private synchronized VideoItemModel restoreEndAd(AdConstants.AdPlot plot, int position, VideoItemModel videoItemModel) {
        // These changes to the caller's model stay in place even when null is returned.
        videoItemModel.setItemType(4);
        videoItemModel.setAdListPosition(position);
        // Same primary-then-substitute order as restoreFeedAd, but nothing is removed; failure is
        // reported by returning null.
        if (!AdUtil.isPermissionDenied(videoItemModel.getAdFrom())) {
            int curFrom = videoItemModel.getAdFrom();
            //当前
            if (tryFillAd(plot, curFrom, -99, videoItemModel)) {
                return videoItemModel;
            }
            //触发兜底或不兜底
            if (videoItemModel.getAdFrom() == AdManager2.SOURCE_CPC && !isCpcSubstitute()) {
                SLog.d(TAG, plot + " cpc and substitute unable~ ");
                return null;
            }
        } else {
            SLog.d(TAG, plot + " PermissionDenied~ getSaveAd");
        }
        //触发兜底
        int substitute = AdUtil.getSubstituteFrom(videoItemModel.getAdFrom(), plot);
        // The source is switched to the substitute before the fill, so it stays switched even if
        // the fill fails. The fromType read on the next line is already the substitute value.
        videoItemModel.setAdFrom(substitute);
        if (tryFillAd(plot, substitute, videoItemModel.getAdFrom(), videoItemModel)) {
            return videoItemModel;
        }
        SLog.d(TAG, plot + " getSaveAd failed ~ remove end ad");
        return null;
    }

    /**
     * 刷新小视频内容广告
     */
    public void restoreContentAd(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return;
        }
        ContentAdModel adModel = videoItemModel.getContentAd();
        // Content ads without an adVersion are never filled here.
        if (adModel == null || TextUtils.isEmpty(adModel.getAdVersion())) {
            return;
        }
        AdConstants.AdPlot plot = AdConstants.AdPlot.SMALL_VIDEO_CONTENT;
        // Source and substitution are tracked on the ContentAdModel, while tryFillAd writes the ad
        // data into the VideoItemModel.
        int curFrom = adModel.getAdFrom();
        if (!AdUtil.isPermissionDenied(curFrom)) {
            //当前
            if (tryFillAd(plot, curFrom, -99, videoItemModel)) {
                return;
            }
            //触发兜底或不兜底
            if (curFrom == AdManager2.SOURCE_CPC && !isCpcSubstitute()) {
                SLog.d(TAG, "SMALL_VIDEO_CONTENT~ cpc and substitute unable~ ");
                return;
            }
        } else {
            SLog.d(TAG, "SMALL_VIDEO_CONTENT PermissionDenied~ getSaveAd");
        }
        //触发兜底
        int substitute = AdUtil.getSubstituteFrom(curFrom, plot);
        // If the substitute also fails, nothing changes and no callback fires; bindContentAd then
        // still dispatches on the original source.
        if (tryFillAd(plot, substitute, curFrom, videoItemModel)) {
            adModel.setAdFrom(substitute);
            Log.d(TAG, "SMALL_VIDEO_CONTENT getSavedAd from = " + adModel.getAdFrom());
        }
    }

    /**
     * try fill ad data into video item model
     */
    private synchronized boolean tryFillAd(AdConstants.AdPlot plot, int adType, int fromType, VideoItemModel model) {
        // For SMALL_VIDEO_CONTENT the content ad's version is checked, so that plot needs a
        // non-null getContentAd(), which restoreContentAd ensures. Any version that differs from
        // the loaded config triggers a config refresh.
        checkAdVersion(plot == AdConstants.AdPlot.SMALL_VIDEO_CONTENT ? model.getContentAd().getAdVersion() : model.getAdVersion());
        // The tag is written before the fill and stays on the model even when nothing is filled.
        model.setAdSaveFromEX(AdUtil.getFromEx(fromType));
        Object adData = null;
        switch (adType) {
            case SOURCE_CPC:
                // A null response means the CPC pool had nothing for this plot, and an empty-cache
                // report is sent.
                CpcResponse response = CpcAdPoolManager2.getInstance().pollAd(plot);
                SLog.d(TAG, plot + " cpc广告 AdData is null = " + (response == null) + ", isSave = " + (fromType != -99));
                if (response == null) {
                    // A first attempt (-99) is reported with no fromEx; a substitute attempt
                    // carries the source it replaces.
                    String fromSource = AdUtil.getFromEx(fromType);
                    if (fromSource.equals("-99")) {
                        fromSource = null;
                    }
                    // Lock-screen ads report position "7" instead of the plot's own report
                    // position.
                    ReportUtil.reportAdCacheEmpty(new ReportInfo().setFrom("1")
                            .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getReportPosition(plot))
                            .setSlotId(getAdSlotId(plot, SOURCE_CPC))
                            .setErrorMsg("cpc only cache ad cache is empty")
                            .setItemPosition(String.valueOf(model.getAdItemPosition()))
                            .setFromEx(fromSource));
                }
                adData = response;
                break;
            case SOURCE_PANGOLIN:
                // The manager receives the 1-based item position as a string and fromType; only
                // the CPC branch sends an empty-cache report from here.
                adData = PangolinAdManager.getInstance().getCachedAd(plot, String.valueOf(model.getAdItemPosition()), fromType);

                SLog.d(TAG, plot + " 穿山甲广告 AdData is null = " + (adData == null) + ", isSave = " + (fromType != -99));
                break;
            case 3: // 广点通
                adData = GdtAdManager.getInstance().getCachedAd(plot, String.valueOf(model.getAdItemPosition()), fromType);
                SLog.d(TAG, plot + " 广点通 AdData is null = " + (adData == null) + ", isSave = " + (fromType != -99));
                break;
            default:
                break;
        }

        if (adData != null) {
            // Test-ad handling applies only to VIDEO_FEED items that are not lock-screen ads, and
            // only when both the AdConstants flag and the A/B switch are on.
            if (AdConstants.isAdTestMode && plot == AdConstants.AdPlot.VIDEO_FEED && !model.isLockScreenAd() && AbTestManager.getInstance().isAdTestEnabled()) {
                AdUtil.handleTestAd(adType, adData);
            }
            // Only a non-null result is stored; on failure the model's previous adData is left as
            // it was.
            model.setAdData(adData);
            return true;
        }
        return false;
    }

    //=========操作广告配置=====
    public void reset() {
        // Undoes getInstance's registration; the next getInstance call registers the instance
        // again.
        if (EventBus.getDefault().isRegistered(AdManager2.this)) {
            EventBus.getDefault().unregister(AdManager2.this);
        }
        // Clearing adConfig makes the next getAdConfig read storage again. downloadState,
        // downloadDir, coldStartCache, adInitialized and the play-second values are kept.
        adConfig = null;
        adPoolReady = true;
        adLoadPending = true;
        configRefreshing = false;
        CpcAdPoolManager2.getInstance().release();
        CpcAdUtil.clear();
        AdTagCacheManager.getInstance().clear();
        if (initState != null) {
            // State 1 lets init run again.
            initState.set(1);
        }
        pendingDownloadHolder = null;
    }

    public List<AdItemModel2> getSplashUrlList() {
        // Same checks as getAdList(SPLASH) and the same splashPlaySeconds update, but it returns
        // getSplashUrlList() instead of getAdList().
        AdConfigModel2 adConfigModel = getAdConfig();
        if (adConfigModel == null || !adConfigModel.isEnable()) {
            return null;
        }
        AdListModel2 splashAd = adConfigModel.getSplashAd();
        if (splashAd == null || !splashAd.isAdUseable()) {
            return null;
        }
        splashPlaySeconds = splashAd.getSplashAdPlaySeconds();
        List<AdItemModel2> adItemModels = splashAd.getSplashUrlList();
        return adItemModels;
    }

    /**
     * 预加载开屏广告图片
     */
    private void preloadSplashImages(AdConfigModel2 cast) {
        // Uses the same enable and usable checks as getSplashUrlList. Each non-empty cover image
        // is requested at full screen size with progressive rendering off, and no listener is
        // attached.
        if (cast == null || !cast.isEnable()) {
            return;
        }
        AdListModel2 splashAd = cast.getSplashAd();
        if (splashAd == null || !splashAd.isAdUseable()) {
            return;
        }
        splashPlaySeconds = splashAd.getSplashAdPlaySeconds();
        List<AdItemModel2> dataModels = splashAd.getSplashUrlList();
        if (dataModels == null || dataModels.size() == 0) {
            return;
        }

        for (AdItemModel2 data : dataModels) {
            String imgUrl = data.getCoverImg();
            if (TextUtils.isEmpty(imgUrl)) {
                continue;
            }
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                    .setProgressiveRenderingEnabled(false)
                    .setResizeOptions(new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()))
                    .build();
            LoadImageUtil.load(imageRequest, null);
        }
    }

    /**
     * 获取 pglGame 广告位的广告
     */
    public AdItemModel2 getPglGameAdItem() {
        // Returns only the first entry of the slot's list, or null when the config, slot or list
        // is disabled, unusable or empty.
        AdConfigModel2 adModel = getAdConfig();
        if (adModel == null || !adModel.isEnable()) {
            return null;
        }
        AdListModel2 pglGameAd = adModel.getPglGameAd();
        if (pglGameAd == null || !pglGameAd.isAdUseable()) {
            return null;
        }
        List<AdItemModel2> list = pglGameAd.getAdList();
        if (ListUtils.isValidIndex(0, list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Reads the bundled asset default_cold_start.json once and caches the parsed model; lines are
     * joined without separators. Any failure, including a null parse result whose getData()
     * throws, is swallowed and returns null. Because the cache then stays null, the next call
     * tries again.
     */
    private ColdStartModel loadDefaultColdStart() {
        if (coldStartCache == null) {
            try {
                StringBuilder buffer = new StringBuilder();
                AssetManager assetManager = ContextUtil.getContext().getAssets();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        assetManager.open("default_cold_start.json")));
                String line;
                while ((line = bf.readLine()) != null) {
                    buffer.append(line);
                }
                coldStartCache = JsonUtil.fromJson(buffer.toString(), ColdStartResponse.class).getData();
            } catch (Throwable th) {
            }
        }
        return coldStartCache;
    }

    /**
     * Returns the slot id of the first entry in the plot's list whose source equals from, or null
     * when there is no list or no match. getAdList's play-second side effects apply.
     */
    public String getAdSlotId(AdConstants.AdPlot adPlot, int from) {
        List<AdItemModel2> list = getAdList(adPlot);
        if (list == null) {
            return null;
        }
        String slotId = null;
        for (AdItemModel2 model : list) {
            if (model.getAdFrom() == from) {
                slotId = model.getAdSlotId();
                break;
            }
        }
        return slotId;
    }

    /**
     * Maps each plot to its section of the live config. Returns null for a disabled config, a
     * missing or unusable section, or a plot not in the switch. For SMALL_VIDEO_CONTENT and SPLASH
     * it also caches the play seconds that getContentAdPlaySeconds and getSplashPlaySeconds
     * return.
     */
    public List<AdItemModel2> getAdList(AdConstants.AdPlot adPlot) {
        AdConfigModel2 adConfigModel = getAdConfig();
        if (adConfigModel == null || !adConfigModel.isEnable()) {
            return null;
        }
        AdListModel2 adListModel2 = null;
        switch (adPlot) {
            case VIDEO_FEED:
                adListModel2 = adConfigModel.getVideoFeedAd();
                break;
            case VIDEO_DETAIL:
                adListModel2 = adConfigModel.getVideoDetailAd();
                break;
            case SMALL_VIDEO_FEED:
                adListModel2 = adConfigModel.getSmallVideoFeedAd();
                break;
            case SMALL_VIDEO_DETAIL:
                adListModel2 = adConfigModel.getSmallVideoDetailAd();
                break;
            case VIDEO_END_FEED:
                adListModel2 = adConfigModel.getVideoFeedEndAd();
                break;
            case VIDEO_END_DETAIL:
                adListModel2 = adConfigModel.getVideoDetailEndAd();
                break;
            case SMALL_VIDEO_CONTENT:
                adListModel2 = adConfigModel.getSmallVideoContentAd();
                if(adListModel2 != null && adListModel2.isAdUseable()){
                    contentAdPlaySeconds = adListModel2.getContentAdPlaySeconds();
                }
                break;
            case VIDEO_STRIPE:
                adListModel2 = adConfigModel.getVideoFeedStripeAd();
                break;
            case SPLASH:
                adListModel2 = adConfigModel.getSplashAd();
                if(adListModel2 != null && adListModel2.isAdUseable()){
                    splashPlaySeconds = adListModel2.getSplashAdPlaySeconds();
                }
                break;
            case PERSONAL:
                adListModel2 = adConfigModel.getPersonalAd();
                break;
        }
        if (adListModel2 == null || !adListModel2.isAdUseable()) {
            return null;
        }
        List<AdItemModel2> adItemModels = adListModel2.getAdList();
        return adItemModels;
    }

    /**
     * Same plot mapping and first-match slot lookup as getAdList with getAdSlotId, but against the
     * bundled cold-start config and without updating any play seconds. It also returns null when
     * the section has no list.
     */
    public String getAdSlotIdFromColdStart(AdConstants.AdPlot adPlot, int from) {
        ColdStartModel coldStartModel = loadDefaultColdStart();
        if(coldStartModel == null){
            return null;
        }
        AdConfigModel2 adConfigModel = coldStartModel.getAdConfig();
        if (adConfigModel == null || !adConfigModel.isEnable()) {
            return null;
        }
        AdListModel2 adListModel2 = null;
        switch (adPlot) {
            case VIDEO_FEED:
                adListModel2 = adConfigModel.getVideoFeedAd();
                break;
            case VIDEO_DETAIL:
                adListModel2 = adConfigModel.getVideoDetailAd();
                break;
            case SMALL_VIDEO_FEED:
                adListModel2 = adConfigModel.getSmallVideoFeedAd();
                break;
            case SMALL_VIDEO_DETAIL:
                adListModel2 = adConfigModel.getSmallVideoDetailAd();
                break;
            case VIDEO_END_FEED:
                adListModel2 = adConfigModel.getVideoFeedEndAd();
                break;
            case VIDEO_END_DETAIL:
                adListModel2 = adConfigModel.getVideoDetailEndAd();
                break;
            case SMALL_VIDEO_CONTENT:
                adListModel2 = adConfigModel.getSmallVideoContentAd();
                break;
            case VIDEO_STRIPE:
                adListModel2 = adConfigModel.getVideoFeedStripeAd();
                break;
            case SPLASH:
                adListModel2 = adConfigModel.getSplashAd();
                break;
            case PERSONAL:
                adListModel2 = adConfigModel.getPersonalAd();
                break;
        }
        if (adListModel2 == null || !adListModel2.isAdUseable()) {
            return null;
        }
        List<AdItemModel2> adItemModels = adListModel2.getAdList();
        if(adItemModels == null){
            return null;
        }
        String slotId = null;
        for (AdItemModel2 model : adItemModels) {
            if (model.getAdFrom() == from) {
                slotId = model.getAdSlotId();
                break;
            }
        }
        return slotId;
    }

    /**
     * Defaults to true without config and, unlike getAdList, ignores isEnable.
     */
    public boolean isCpcIconShown() {
        AdConfigModel2 adModel = getAdConfig();
        if (adModel == null) {
            return true;
        }
        return adModel.isCpcIconShouldShow();
    }

    /**
     * 获取推荐流广告
     */
    public FeedAdAction getFeedAdAction() {
        // Null when the config is missing or disabled; otherwise the config's value as stored,
        // which may itself be null.
        AdConfigModel2 adModel = getAdConfig();
        if (adModel == null || !adModel.isEnable()) {
            return null;
        }
        return adModel.getFeedAdAction();
    }

    public int getStripePlaySeconds() {
        // 3 seconds when there is no config or no stripe section; isEnable and isAdUseable are not
        // checked.
        AdConfigModel2 model = getAdConfig();
        if (model == null) {
            return 3;
        }
        if (model.getVideoFeedStripeAd() == null) {
            return 3;
        }
        return model.getVideoFeedStripeAd().getStripePlaySeconds();
    }

    /**
     * A plain flag set by callers; it is separate from initState and is not cleared by reset.
     */
    public void setAdInitialized(boolean adInitialized) {
        this.adInitialized = adInitialized;
    }

    public boolean isAdInitialized() {
        return adInitialized;
    }

    /**
     * 检查广告版本是否更新
     */
    private void checkAdVersion(String adVersion) {
        // Called from every tryFillAd; an empty version never triggers a refresh.
        if (TextUtils.isEmpty(adVersion)) {
            return;
        }
        // Only one request is outstanding at a time: further mismatches are ignored until
        // onConfigEvent or reset clears the flag.
        if (configRefreshing) {
            return;
        }
        AdConfigModel2 adConfigModel = getAdConfig();
        // Having no config at all is treated as outdated.
        if (adConfigModel == null) {
            configRefreshing = true;
            QkdApi.get().requestAdConfig();
            return;
        }
        // Example: an item with version "v5" while the config says "v4" sends one requestAdConfig,
        // and later fills skip the check until the response event clears the flag.
        if (TextUtils.equals(adVersion, adConfigModel.getAdVersion())) {
            return;
        }
        configRefreshing = true;
        QkdApi.get().requestAdConfig();
    }

    /**
     * 更新广告配置
     */
    public void updateAdConfig(AdConfigModel2 config) {
        // A null config leaves the current one in place.
        if (config == null) {
            return;
        }
        // Stored first, so getAdConfig after a reset or an app restart loads this version.
        SpUtil.put(adConfigKey, JsonUtil.toJson(config));
        adConfig = config;
        AdTagCacheManager.getInstance().setCacheValidTime(adConfig.getCacheValidTime());
        PangolinAdManager.getInstance().setMaxAdPoolSize(adConfig.getMaxAdPoolSize());
        // Also refreshes splashPlaySeconds when the splash section is usable.
        preloadSplashImages(config);
    }

    public int getSplashPlaySeconds() {
        return splashPlaySeconds;
    }


    /**
     * 是否展示开屏广告
     */
    public boolean shouldShowSplash() {
        int showAmount;
        // The launch counter is incremented and saved on every call, before any config check, so
        // each call counts as a launch even when false is returned.
        int launchAmount = SpUtil.get(AdManager2.SPLASH_LAUNCH_AMOUNT_KEY, 0);
        //启动次数+1
        launchAmount += 1;
        SpUtil.put(AdManager2.SPLASH_LAUNCH_AMOUNT_KEY, launchAmount);
        AdConfigModel2 adConfigModel = getAdConfig();
        if (adConfigModel == null) {
            SLog.d(TAG, "splash--> adConfig is null");
            return false;
        }
        AdListModel2 splashAdModel = adConfigModel.getSplashAd();
        if (splashAdModel == null) {
            SLog.d(TAG, "splash--> splashAd is null");
            return false;
        }

        //控制启动天数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        // today is the yyyyMMdd date as a number, which orders correctly for the comparison with
        // the stored show date.
        long today = Long.parseLong(sdf.format(new Date(now)));
        int num;
        // Register mode: the splash is withheld while the difference between today's and the
        // register date's yyyyMMdd numbers is below getSplashAdRegisterDays. A missing or
        // unparsable register time also returns false. Interval counting then uses the raw launch
        // count.
        if (splashAdModel.splashAdShowByRegister()) {
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String registerTime = ColdStartCacheManager.getInstance()
                        .getRegisterTime();
                Date date = sdf2.parse(registerTime);
                String registerDate = sdf.format(date);
                long registerDays = Long.parseLong(registerDate);
                if (today - registerDays < splashAdModel.getSplashAdRegisterDays()) {
                    SLog.d(TAG, "splash-->RegisterTime return ");
                    return false;
                }
            } catch (Throwable t) {
                SLog.d(TAG, "splash-->RegisterTime return ");
                return false;
            }
            num = launchAmount;
        } else {
            // Launch-count mode: no splash before getSplashAdLaunchTimes launches; after that,
            // intervals count from that launch. Example: launch times 3 and interval 2 give num 0
            // at launch 3 (shown), 1 at launch 4 (not shown), and 2 at launch 5 (shown).
            if (launchAmount < splashAdModel.getSplashAdLaunchTimes()) {
                SLog.d(TAG, "splash-->LaunchTimes return launchTimes = " + launchAmount + ", configTime = " + splashAdModel.getSplashAdLaunchTimes());
                return false;
            }
            num = launchAmount - splashAdModel.getSplashAdLaunchTimes();
        }

        //判断启动间隔和最大次数
        if (today > SpUtil.get(splashAdDateKey, 0L)) {
            showAmount = 0;
            //清除 显示次数，存入 显示日期
            SpUtil.put(AdManager2.SPLASH_SHOW_AMOUNT_KEY, 0);
            SpUtil.put(splashAdDateKey, today);
        } else {
            showAmount = SpUtil.get(AdManager2.SPLASH_SHOW_AMOUNT_KEY, 0);
        }
        // An interval of 0 or less allows every eligible launch and also avoids a modulo by zero.
        boolean interval = splashAdModel.getSplashAdLaunchInterval() <= 0 || num % splashAdModel.getSplashAdLaunchInterval() == 0;
        // Shown only while today's count is below the per-day maximum, so a maximum of 0 blocks
        // every splash.
        boolean showMaxTimes = showAmount < splashAdModel.getSplashAdMaxTimesPreDay();
        SLog.d(TAG, String.format("splash--> launchTimes =%s, showTimes = %s; interval = %s,  mxaTimes = %S", launchAmount, showAmount, interval, showMaxTimes));
        return interval && showMaxTimes;
    }

    /**
     * SpUtil keys for the launch counter and the per-day show counter; splashAdDateKey holds the
     * yyyyMMdd day of the last daily reset.
     */
    public static final String SPLASH_LAUNCH_AMOUNT_KEY = "key_splash_ad_launch_amount";
    public static final String SPLASH_SHOW_AMOUNT_KEY = "key_splash_ad_show_amount";
    private final String splashAdDateKey = "key_splash_ad_date";


    //========配置数据更新=====
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigEvent event) {
        // Type 10 carries the ad config response. The guard is cleared before any check, so a
        // failed request lets the next checkAdVersion ask again.
        if (event.type == 10) {//ad
            configRefreshing = false;
            if (!event.success || event.data == null) {
                return;
            }
            AdConfigResponse response = (AdConfigResponse) event.data;
            if (response.getData() == null) {
                return;
            }
            AdConfigResponse.AdConfig2 data = response.getData();
            if (data == null) {
                return;
            }
            updateAdConfig(data.getAdConfig());
        }
    }

    //===== 下载管理 =====

    private String downloadDir;//下载存储地址
    /**
     * One state for the whole app: a running download blocks every other ad download, and
     * getDownloadButtonText reads it for all ads.
     */
    private int downloadState = DOWNLOAD_IDLE;
    /**
     * Soft reference to the holder whose button shows progress. It is cleared when the download
     * succeeds or fails, and on reset, after which progress no longer reaches that holder.
     */
    private SoftReference<AdBaseViewHolder> pendingDownloadHolder = null;

    public static final int DOWNLOAD_IDLE = 0;//未下载
    public static final int DOWNLOAD_RUNNING = 1;//下载中
    public static final int DOWNLOAD_DONE = 2;//下载完成
    /**
     * INSTALLED is set as soon as installApk has been started, not when installation is confirmed.
     */
    public static final int DOWNLOAD_INSTALLED = 3;//已安装


    /**
     * Handles an ad link only when it parses into a route whose params contain both
     * is_download_apk and extra_web_url; only key presence is checked, not the values. The URL and
     * the optional extra_md5 then go to downloadFeedApk; any other link returns false.
     */
    public boolean handleAdSchemeUri(AdBaseViewHolder holder, Context context, String uri, AdConstants.AdPlot plot, String appPkgName, String adTitle) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        ApiRequest.PageSegue pageSegue = RouterUtil.parseUri(Uri.parse(uri));
        if (pageSegue == null) {
            return false;
        }
        if (pageSegue.params != null && pageSegue.params.containsKey("is_download_apk") && pageSegue.params.containsKey("extra_web_url")) {
            return downloadFeedApk(holder, context, (String) pageSegue.params.get("extra_web_url"), (String) pageSegue.params.get("extra_md5"), plot, appPkgName, adTitle);
        }
        return false;
    }

    /**
     * Returns true whenever it acted (toast, app launch, install of an existing file, or a new
     * download), and false only for missing input or no usable directory.
     */
    private boolean downloadFeedApk(AdBaseViewHolder holder, Context context, String url, String md5, AdConstants.AdPlot plot, String packageName, String adTitle) {
        final String downloadPath;
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Another tap during any running download only shows a toast; the new URL is not queued.
        if (downloadState == DOWNLOAD_RUNNING) {
            ToastUtil.show("应用下载中");
            return true;
        } else if (AppListManager.getInstance().isInstalled(packageName, true)) {
            try {
                downloadState = DOWNLOAD_INSTALLED;
                Intent intent = ContextUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                ContextUtil.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                downloadState = DOWNLOAD_IDLE;
            }
        }
        // The directory is resolved once and cached for later downloads.
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = getFeedAdDir(context);
        }
        if (TextUtils.isEmpty(downloadDir)) {
            return false;
        }
        // The title is reduced to its last path segment by File.getName and appended straight to
        // the directory string, and a null title becomes "null". Example: a directory ending in
        // "feed_ad_" with the title "Game" gives a path ending in "feed_ad_Game.apk".
        downloadPath = downloadDir + new File(String.valueOf(adTitle)).getName() + ".apk";
        // An existing file that passes checkApkValid (matching MD5, or any existing file when md5
        // is empty) is installed without downloading again.
        if (TextUtils.isEmpty(downloadPath) || !checkApkValid(downloadPath, md5)) {
            // A partial or mismatched file is deleted before the new download starts.
            UpdateUtil.deleteFile(downloadPath);
            downloadState = DOWNLOAD_RUNNING;
            pendingDownloadHolder = new SoftReference<>(holder);
            ToastUtil.show("应用开始下载了");
            FiDu.getInstance().download(url, downloadPath, new FiDuCallback() {
                @Override
                public void onSuccess(Response response) {
                    SLog.d(TAG, "downloadFeedAdApk succeed url:" + url + " downloadPath:" + downloadPath + " md5:" + md5);
                    // DONE is set first; it becomes INSTALLED only if the downloaded file passes
                    // checkApkValid and installApk is started.
                    downloadState = DOWNLOAD_DONE;
                    if (!TextUtils.isEmpty(downloadPath) && checkApkValid(downloadPath, md5)) {
                        UpdateUtil.installApk(new File(downloadPath));
                        downloadState = DOWNLOAD_INSTALLED;
                    } else {
                        SLog.d(TAG, "downloadFeedAdApk success but checkValid failure downloadPath:" + downloadPath);
                    }
                    if (pendingDownloadHolder != null && pendingDownloadHolder.get() != null) {
                        // The button text shows the resulting state; a holder that has already
                        // been collected is skipped.
                        pendingDownloadHolder.get().setDetailText(downloadState == DOWNLOAD_INSTALLED ? "打开应用" : "立即安装");
                    }
                    pendingDownloadHolder = null;
                    // Status "2" reports success and "1" failure, both with from "5".
                    ReportUtil.reportApkDownload(new ReportInfo().setFrom("5").setStatus("2").setPosition(AdUtil.getReportPosition(plot)));
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    SLog.d(TAG, "downloadFeedAdApk failed url:" + url + " downloadPath:" + downloadPath + " md5:" + md5);
                    // Failure returns the state to idle so the next tap can retry.
                    downloadState = DOWNLOAD_IDLE;
                    if (pendingDownloadHolder != null && pendingDownloadHolder.get() != null) {
                        pendingDownloadHolder.get().setDetailText("立即下载");
                    }
                    pendingDownloadHolder = null;
                    ReportUtil.reportApkDownload(new ReportInfo().setFrom("5").setStatus("1").setPosition(AdUtil.getReportPosition(plot)));
                }

                @Override
                public void onProgress(int i) {
                    if (pendingDownloadHolder != null && pendingDownloadHolder.get() != null) {
                        // Shows the value i passed by the FiDu callback as a percentage.
                        pendingDownloadHolder.get().setDetailText(String.format("下载中 %s%%", i));
                    }
                }
            });
        } else {
            SLog.d(TAG, "not need downloadFeedAdApk url:" + url + " downloadPath:" + downloadPath + " md5:" + md5);
            // An existing valid file is installed directly and the state is set to DONE, not
            // INSTALLED.
            UpdateUtil.installApk(new File(downloadPath));
            downloadState = DOWNLOAD_DONE;
        }
        return true;
    }

    /**
     * Uses external storage below Android M, or when both storage permissions are granted, and
     * internal storage otherwise. Each result ends with "feed_ad_", to which downloadFeedApk
     * appends the file name.
     */
    private String getFeedAdDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return UpdateUtil.getExternalDir(ContextUtil.getContext()) + "feed_ad_";
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return UpdateUtil.getExternalDir(ContextUtil.getContext()) + "feed_ad_";
        }
        return UpdateUtil.getInternalDir(ContextUtil.getContext()) + "feed_ad_";
    }

    /**
     * False for an empty path or a missing file. With no md5, any existing file passes; otherwise
     * the file's computed MD5 must equal md5 exactly under TextUtils.equals, so a difference in
     * letter case fails.
     */
    private boolean checkApkValid(String filePath, String md5) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(file.getName())) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        return TextUtils.equals(md5, CryptoUtil.MD5.getFileMd5(file));
    }
    //============下载管理end
}
