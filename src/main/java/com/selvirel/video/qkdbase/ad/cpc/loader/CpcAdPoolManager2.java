/*
 * Keeps one pool of preloaded CPC ad responses for each video and small-video placement, fills the
 * pools through CpcAdLoader, and hands entries out through pollAd and consumeAd. preloadFeed runs
 * a chain driven by feedListener: VIDEO_FEED, then VIDEO_STRIPE, then VIDEO_END_FEED, then
 * VIDEO_DETAIL. preloadSmallFeed runs a chain driven by smallVideoListener: SMALL_VIDEO_FEED, then
 * SMALL_VIDEO_DETAIL, then SMALL_VIDEO_CONTENT. Foreground loads share preloadCount, failCount and
 * one loader, while pollFromPool refills in the background with its own counters and
 * backgroundLoader. Follow-up requests are posted on a WeakHandler after retryDelayMs.
 * requestFirstAd loads a single response into a static field outside the pools.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdConstants.AdPlot;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * Normally reached through getInstance, but the constructor is public. Every instance shares the
 * static pool sizes, retryDelayMs and firstResponse.
 */
public class CpcAdPoolManager2 {

    private final String logTag = "AdCache";

    /**
     * Written only by the success callback in requestFirstAd and read through getFirstResponse. It
     * never enters any pool.
     */
    private static CpcResponse firstResponse;

    /**
     * Video feed
     */
    private List<CpcResponse> feedPool = new ArrayList<>();
    /**
     * Stays true until the first VIDEO_FEED poll, which then returns without starting a background
     * refill. release sets it back to true.
     */
    private boolean firstFeedPending = true;
    /**
     * Set by consumeAd before it starts a single-plot preload, and cleared by that preload's
     * listener. While it is true, further consumes of VIDEO_FEED do not start another preload.
     */
    private boolean feedPreloading;
    /**
     * Public and mutable. It is the capacity of feedPool and of the three small-video pools, and
     * the loadAd success callback also compares it against VIDEO_FEED.
     */
    public static int feedPoolSize = 3;

    private List<CpcResponse> detailPool = new ArrayList<>();
    private boolean detailPreloading;
    /**
     * Capacity of detailPool. The load success callbacks also use it as the stop threshold for
     * every plot except VIDEO_FEED.
     */
    public static int detailPoolSize = 2;

    /**
     * small video
     */
    private List<CpcResponse> smallFeedPool = new ArrayList<>();
    private boolean smallFeedPreloading;

    private List<CpcResponse> smallDetailPool = new ArrayList<>();
    private boolean smallDetailPreloading;

    /**
     * video feed end
     */
    private List<CpcResponse> endFeedPool = new ArrayList<>();
    private boolean endFeedPreloading;
    /**
     * Capacity shared by endFeedPool, endDetailPool and stripePool.
     */
    public static int endPoolSize = 1;

    private List<CpcResponse> endDetailPool = new ArrayList<>();
    private boolean endDetailPreloading;

    /**
     * 短视频部分
     */
    private List<CpcResponse> smallContentPool = new ArrayList<>();

    private boolean smallContentPreloading;

    /**
     * video stripe
     */
    private List<CpcResponse> stripePool = new ArrayList<>();
    private boolean stripePreloading;

    /**
     * Incremented after each foreground request is issued and passed to the loader as the request
     * index. Background requests count separately in backgroundSeq.
     */
    private int requestSeq;
    private CpcAdLoader loader;
    /**
     * Number of further foreground responses the current step still wants. One field serves every
     * plot, so each preload method overwrites it just before loadAd.
     */
    private int preloadCount;
    private boolean loading;
    /**
     * Consecutive foreground failures, reset to 0 by any success. On the second failure in a row
     * the step stops retrying and calls its listener.
     */
    private int failCount;
    private OnPreloadListener feedListener;
    private OnPreloadListener smallVideoListener;
    /**
     * Delay between a finished request and the next chained or retried request.
     */
    private static int retryDelayMs = 300;
    /**
     * Created lazily by the load callbacks. release removes everything posted to it and drops it.
     */
    private WeakHandler handler;
    /**
     * 后台预加载-不影响前台
     */
    private CpcAdLoader backgroundLoader;
    /**
     * The background fields mirror loading, preloadCount, failCount and requestSeq, so a refill
     * started from pollFromPool does not disturb a foreground chain.
     */
    private boolean backgroundLoading;
    private int backgroundPreloadCount;
    private int backgroundFailCount;
    private int backgroundSeq;

    /**
     * The JVM initializes the nested class on the first getInstance call, which creates the
     * instance lazily and once.
     */
    private static class Holder {
        private static CpcAdPoolManager2 instance = new CpcAdPoolManager2();
    }

    public CpcAdPoolManager2() {
        // Each plot's completion starts the next preload in the long-video chain. A completion for
        // VIDEO_DETAIL, or for any plot not listed, matches no case and ends the chain.
        feedListener = new OnPreloadListener() {

            @Override
            public void onPreload(AdConstants.AdPlot plot) {
                switch (plot) {
                    case VIDEO_FEED:
                        preloadVideoStripe(feedListener);
                        break;
                    case VIDEO_STRIPE:
                        preloadVideoEndFeed(feedListener);
                        break;
                    case VIDEO_END_FEED:
                        preloadVideoDetail(feedListener);
                        break;
                }
            }
        };
        // A completion for SMALL_VIDEO_CONTENT matches no case, which ends the small-video chain.
        smallVideoListener = new OnPreloadListener() {

            @Override
            public void onPreload(AdConstants.AdPlot plot) {
                switch (plot) {
                    case SMALL_VIDEO_FEED:
                        preloadSmallVideoDetail(smallVideoListener);
                        break;
                    case SMALL_VIDEO_DETAIL:
                        preloadSmallVideoContent(smallVideoListener);
                        break;
                }
            }
        };
    }

    public static CpcAdPoolManager2 getInstance() {
        return Holder.instance;
    }

    public void initAdFactory(Context context, boolean isDebug) {
        CpcAdFactory.getInstance().init(context, isDebug);
    }

    /**
     * Starts the long-video chain at its first plot.
     */
    public void preloadFeed() {
        preloadVideoFeed(feedListener);
    }

    /**
     * If the pool is already full, or no slot id is configured, it calls the listener at once so
     * the chain still moves on to the next plot.
     */
    private void preloadVideoFeed(OnPreloadListener listener) {
        if (feedPool != null && feedPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoFeed pool ad is full");
                listener.onPreload(AdPlot.VIDEO_FEED);
            }
            return;
        } else {
            SLog.d(logTag, "start preloadCpcFeedAd");
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.VIDEO_FEED, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.VIDEO_FEED);
            }
            return;
        }
        // Requests only the gap. For example, if feedPool holds 1 and feedPoolSize is 3,
        // preloadCount is 2, and loadAd issues the two requests one after another.
        preloadCount = feedPoolSize - feedPool.size();
        loadAd(true, requestSeq++, AdPlot.VIDEO_FEED, id, feedPool, listener);
    }

    private void preloadVideoDetail(OnPreloadListener listener) {
        if (detailPool != null && detailPool.size() >= detailPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoDetail pool ad is full");
                listener.onPreload(AdPlot.VIDEO_DETAIL);
            }
            return;
        } else {
            SLog.d(logTag, "start preloadCpcDetailAd");
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.VIDEO_DETAIL, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.VIDEO_DETAIL);
            }
            return;
        }
        // With detailPoolSize 2 and an empty pool, two requests are issued.
        preloadCount = detailPoolSize - detailPool.size();
        loadAd(true, requestSeq++, AdPlot.VIDEO_DETAIL, id, detailPool, listener);
    }


    public void preloadSmallFeed() {
        preloadSmallVideoFeed(smallVideoListener);
    }

    /**
     * The small-video pools are sized with feedPoolSize, not a size of their own. A null pool is
     * recreated before its size is read.
     */
    private void preloadSmallVideoFeed(OnPreloadListener listener) {
        if (smallFeedPool != null && smallFeedPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "SmallVideoFeed pool ad is full");
                listener.onPreload(AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        } else {
            if (smallFeedPool == null) {
                smallFeedPool = new ArrayList<>();
            }
            SLog.d(logTag, "start preloadCpcSmallVideoFeedAd size = " + smallFeedPool.size());
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.SMALL_VIDEO_FEED, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        }
        // The loads for this plot pass false as the isLongVideo flag.
        preloadCount = feedPoolSize - smallFeedPool.size();
        loadAd(false, requestSeq++, AdPlot.SMALL_VIDEO_FEED, id, smallFeedPool, listener);
    }

    private void preloadSmallVideoDetail(OnPreloadListener listener) {
        if (smallDetailPool != null && smallDetailPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "SmallDetail pool ad is full");
                listener.onPreload(AdPlot.SMALL_VIDEO_DETAIL);
            }
            return;
        } else {
            if (smallDetailPool == null) {
                smallDetailPool = new ArrayList<>();
            }
            SLog.d(logTag, "start preloadCpcSmallDetailAd size = " + smallDetailPool.size());
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.SMALL_VIDEO_DETAIL, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.SMALL_VIDEO_DETAIL);
            }
            return;
        }
        preloadCount = feedPoolSize - smallDetailPool.size();
        loadAd(false, requestSeq++, AdPlot.SMALL_VIDEO_DETAIL, id, smallDetailPool, listener);
    }

    private void preloadVideoEndFeed(OnPreloadListener listener) {
        if (endFeedPool != null && endFeedPool.size() >= endPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoFeedEnd pool ad is full");
                listener.onPreload(AdPlot.VIDEO_END_FEED);
            }
            return;
        } else {
            if (endFeedPool == null) {
                endFeedPool = new ArrayList<>();
            }
            SLog.d(logTag, "start preloadCpcVideoFeedEndAd size = " + endFeedPool.size());
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.VIDEO_END_FEED, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.VIDEO_END_FEED);
            }
            return;
        }
        // Uses the full capacity rather than the gap. With the default endPoolSize of 1, reaching
        // this line means the pool is empty, so one request is made.
        preloadCount = endPoolSize;
        loadAd(true, requestSeq++, AdPlot.VIDEO_END_FEED, id, endFeedPool, listener);
    }

    /**
     * Public, and reached here only from consumeAd. It is not part of either preload chain.
     */
    public void preloadVideoEndDetail(OnPreloadListener listener) {
        if (endDetailPool != null && endDetailPool.size() >= endPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoDetailEnd pool ad is full");
                listener.onPreload(AdPlot.VIDEO_END_DETAIL);
            }
            return;
        } else {
            if (endDetailPool == null) {
                endDetailPool = new ArrayList<>();
            }
            SLog.d(logTag, "start preloadCpcVideoDetailEndAd size = " + endDetailPool.size());
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.VIDEO_END_DETAIL, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }
        // Same as the end-feed case: preloadCount becomes the whole capacity, which is 1 by
        // default.
        preloadCount = endPoolSize;
        loadAd(true, requestSeq++, AdPlot.VIDEO_END_DETAIL, id, endDetailPool, listener);
    }

    private void preloadSmallVideoContent(OnPreloadListener listener) {
        if (smallContentPool != null && smallContentPool.size() >= feedPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "SmallVideoContent pool ad is full");
                listener.onPreload(AdPlot.SMALL_VIDEO_CONTENT);
            }
            return;
        } else {
            if (smallContentPool == null) {
                smallContentPool = new ArrayList<>();
            }
            SLog.d(logTag, "start preloadCpcSmallVideoContentAd size =" + smallContentPool.size());
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.SMALL_VIDEO_CONTENT, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.SMALL_VIDEO_CONTENT);
            }
            return;
        }
        preloadCount = feedPoolSize - smallContentPool.size();
        loadAd(false, requestSeq++, AdPlot.SMALL_VIDEO_CONTENT, id, smallContentPool, listener);
    }

    /**
     * The stripe pool is bounded by endPoolSize, so by default it holds a single response.
     */
    private void preloadVideoStripe(OnPreloadListener listener) {
        if (stripePool != null && stripePool.size() >= endPoolSize) {
            if (listener != null) {
                SLog.d(logTag, "VideoInsertAd pool ad is full");
                listener.onPreload(AdPlot.VIDEO_STRIPE);
            }
            return;
        } else {
            if (stripePool == null) {
                stripePool = new ArrayList<>();
            }
            SLog.d(logTag, "start preloadCpcVideoStripeAd size =" + stripePool.size());
        }
        String id = AdManager2.getInstance().getAdSlotId(AdPlot.VIDEO_STRIPE, 1);
        if (TextUtils.isEmpty(id)) {
            if (listener != null) {
                listener.onPreload(AdPlot.VIDEO_STRIPE);
            }
            return;
        }
        preloadCount = endPoolSize - stripePool.size();
        loadAd(false, requestSeq++, AdPlot.VIDEO_STRIPE, id, stripePool, listener);
    }

    /**
     * Issues one foreground request and schedules what follows from its callback. It chains
     * further requests while preloadCount stays positive, and calls the listener once this plot's
     * step is finished. The method is synchronized, but the callbacks run later and update the
     * shared counters outside that lock.
     */
    private synchronized void loadAd(final boolean isLongVideo, final int requestIndex, final AdPlot plot, final String id,
                                     final List<CpcResponse> pool, final OnPreloadListener listener) {
        SLog.d(logTag, plot + ", slotId = " + id);
        // Every attempt, including each chained one, is reported as a request before it is sent.
        ReportUtil.reportAdRequest(
                new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(plot)).setSlotId(id));
        loading = true;
        if (loader == null) {
            loader = new CpcAdLoader();
        }
        // The loader is reused across calls. It is created only on first use, or again after
        // release sets it to null.
        loader.load(isLongVideo, requestIndex, id, plot, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onLoadSuccess(final int index, final AdPlot plot, CpcResponse response) {
                if (pool != null) {
                    failCount = 0;
                    preloadCount--;
                    // The response goes into the pool for the plot the callback reports, and falls
                    // back to the pool that was passed in only when poolFor has no entry for that
                    // plot.
                    List<CpcResponse> poolFinal = poolFor(plot);
                    if (poolFinal == null) {
                        poolFinal = pool;
                    }
                    poolFinal.add(response);
                    // One tag is added per stored response. pollFromPool removes one tag for each
                    // entry it examines.
                    AdTagCacheManager.getInstance().addTag(1, plot);
                    // Ends the step early once the passed pool reaches the threshold. The
                    // threshold is feedPoolSize for VIDEO_FEED and detailPoolSize for every other
                    // plot.
                    if (pool.size() >= (plot == AdPlot.VIDEO_FEED ? feedPoolSize : detailPoolSize)) {
                        preloadCount = 0;
                    }

                    ReportUtil.reportAdResponse(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(plot)).setSlotId(id).setTitle(response.iCliBundle.title));
                    SLog.d(logTag, "preloadAD success :" + response.requestId + " , type= " + plot + ", id= " + id
                            + " , mPreloadCount=" + preloadCount + ", title = " + response.iCliBundle.title);
                    loading = false;
                    // While responses are still wanted, the next request is posted after
                    // retryDelayMs with a fresh request index. Otherwise the listener moves the
                    // chain on or clears a consumeAd flag.
                    if (preloadCount > 0) {
                        if (handler == null) {
                            handler = new WeakHandler();
                        }
                        handler.postDelayed(() -> {
                            SLog.d(logTag, plot + " preload next");
                            loadAd(isLongVideo, requestSeq++, plot, id, pool, listener);
                        }, retryDelayMs);
                    } else {
                        if (listener != null) {
                            listener.onPreload(plot);
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(String msg) {
                SLog.d(logTag, "onLoadFailed:" + msg);
                loading = false;

                // The second consecutive failure gives up on this plot and calls the listener, so
                // the chain continues, and it skips the error report. A first failure is reported
                // and retried only while preloadCount is positive. If preloadCount is not
                // positive, neither a retry nor the listener follows.
                if (++failCount >= 2) {
                    if (listener != null) {
                        listener.onPreload(plot);
                    }
                    return;
                }
                ReportUtil.reportAdError(new ReportInfo().setFrom("1").setPosition(AdUtil.getReportPosition(plot)).setType(null).setSlotId(id).setErrorMsg(msg));
                if (preloadCount > 0) {
                    if (handler == null) {
                        handler = new WeakHandler();
                    }
                    handler.postDelayed(() -> loadAd(isLongVideo, requestSeq++, plot, id, pool, listener), retryDelayMs);
                }
            }
        });
    }

    /**
     * Background twin of loadAd, using backgroundLoader, backgroundPreloadCount,
     * backgroundFailCount and backgroundSeq. It takes no listener, so nothing is notified when it
     * finishes or gives up.
     */
    private synchronized void loadAdSilently(final boolean isLongVideo, final int requestIndex, final AdPlot plot,
                                             final String id, final List<CpcResponse> pool) {
        SLog.d(logTag, plot + ", slotId = " + id);
        ReportUtil.reportAdRequest(
                new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(plot)).setSlotId(id));
        backgroundLoading = true;
        if (backgroundLoader == null) {
            backgroundLoader = new CpcAdLoader();
        }
        backgroundLoader.load(isLongVideo, requestIndex, id, plot, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onLoadSuccess(final int index, final AdPlot plot, CpcResponse response) {
                if (pool != null) {
                    backgroundFailCount = 0;
                    backgroundPreloadCount--;
                    List<CpcResponse> poolFinal = poolFor(plot);
                    if (poolFinal == null) {
                        poolFinal = pool;
                    }
                    poolFinal.add(response);
                    AdTagCacheManager.getInstance().addTag(1, plot);
                    // Uses the same threshold rule as the foreground path: feedPoolSize for
                    // VIDEO_FEED and detailPoolSize for the rest.
                    if (pool.size() >= (plot == AdPlot.VIDEO_FEED ? feedPoolSize : detailPoolSize)) {
                        backgroundPreloadCount = 0;
                    }

                    ReportUtil.reportAdResponse(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getReportPosition(plot)).setSlotId(id).setTitle(response.iCliBundle.title));
                    SLog.d(logTag, "preloadAD success :" + response.requestId + " , type= " + plot + ", id= " + id
                            + " , mPreloadCount=" + backgroundPreloadCount + ", title = " + response.iCliBundle.title);
                    backgroundLoading = false;
                    if (backgroundPreloadCount > 0) {
                        if (handler == null) {
                            handler = new WeakHandler();
                        }
                        handler.postDelayed(() -> {
                            SLog.d(logTag, plot + " preload next");
                            loadAdSilently(isLongVideo, backgroundSeq++, plot, id, pool);
                        }, retryDelayMs);
                    }
                }
            }

            @Override
            public void onLoadFailed(String msg) {
                SLog.d(logTag, "onLoadFailed:" + msg);
                backgroundLoading = false;

                // After two failures in a row it simply stops. The counter is reset only by a
                // later background success.
                if (++backgroundFailCount >= 2) {
                    return;
                }
                ReportUtil.reportAdError(new ReportInfo().setFrom("1").setPosition(AdUtil.getReportPosition(plot)).setType(null).setSlotId(id).setErrorMsg(msg));
                if (backgroundPreloadCount > 0) {
                    if (handler == null) {
                        handler = new WeakHandler();
                    }
                    handler.postDelayed(() -> loadAdSilently(isLongVideo, backgroundSeq++, plot, id, pool), retryDelayMs);
                }
            }
        });
    }

    /**
     * Selects the pool and the isLongVideo flag for the background refill. The flag is true only
     * for VIDEO_FEED and VIDEO_DETAIL. Any plot not listed returns null.
     */
    public synchronized CpcResponse pollAd(AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                return pollFromPool(true, feedPool, plot);
            case VIDEO_DETAIL:
                return pollFromPool(true, detailPool, plot);
            case VIDEO_END_FEED:
                return pollFromPool(false, endFeedPool, plot);
            case VIDEO_END_DETAIL:
                return pollFromPool(false, endDetailPool, plot);
            case VIDEO_STRIPE:
                return pollFromPool(false, stripePool, plot);
            case SMALL_VIDEO_FEED:
                return pollFromPool(false, smallFeedPool, plot);
            case SMALL_VIDEO_DETAIL:
                return pollFromPool(false, smallDetailPool, plot);
            case SMALL_VIDEO_CONTENT:
                return pollFromPool(false, smallContentPool, plot);
            default:
                return null;
        }
    }

    /**
     * Maps a plot to its pool field. The load callbacks use it to pick the destination pool.
     */
    private List<CpcResponse> poolFor(AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                return feedPool;
            case VIDEO_DETAIL:
                return detailPool;
            case VIDEO_END_FEED:
                return endFeedPool;
            case VIDEO_END_DETAIL:
                return endDetailPool;
            case VIDEO_STRIPE:
                return stripePool;
            case SMALL_VIDEO_FEED:
                return smallFeedPool;
            case SMALL_VIDEO_DETAIL:
                return smallDetailPool;
            case SMALL_VIDEO_CONTENT:
                return smallContentPool;
            default:
                return null;
        }
    }

    /**
     * Scans the pool from its head and returns the first usable response, removing it from the
     * pool; it returns null if there is none. It then may start a background refill up to the size
     * CpcAdUtil.getPoolSize gives for the plot.
     */
    private synchronized CpcResponse pollFromPool(final boolean isLongVideo, final List<CpcResponse> pool,
                                                  final AdPlot plot) {
        CpcResponse rs = null;
        if (pool.size() > 0) {
            final Iterator<CpcResponse> iterator = pool.iterator();
            while (iterator.hasNext()) {
                CpcResponse next = iterator.next();
                //缓存的广告是否在有效广告ID列表上
                AdTagCacheManager.getInstance().removeTag(1, plot);

                String tempSlotId = AdManager2.getInstance().getAdSlotId(plot, 1);
                String backSlotId = AdManager2.getInstance().getAdSlotIdFromColdStart(plot, 1);
                // Drops an entry whose adSlotId matches neither the current slot id nor the
                // cold-start slot id. A null entry fails this test and the next one, so it is
                // skipped and stays in the pool.
                if (next != null && !TextUtils.equals(tempSlotId, next.adSlotId) && !TextUtils.equals(backSlotId, next.adSlotId)) {
                    SLog.d(logTag, String.format(">>>>>>>> %s, 错乱的~ remove response: title = %s, id= %s, errorId = %s, size = %s",
                            plot.name(), next.iCliBundle.title, tempSlotId, next.adSlotId, pool.size()));
                    iterator.remove();
                    continue;
                }
                // Only an entry whose iCliBundle and tbundle are both non-null is taken. Entries
                // that fail this test stay in the pool, and the scan moves past them.
                if (next != null && next.iCliBundle != null && next.iCliBundle.tbundle != null) {
                    SLog.d(logTag, plot + " get！remove response:" + next.iCliBundle.title);
                    iterator.remove();
                    rs = next;
                    break;
                }
            }
        }

        SLog.d(logTag, plot.name() + " == " + (rs != null && rs.iCliBundle != null ? rs.iCliBundle.title : ""));

        // The very first VIDEO_FEED poll returns here and starts no refill.
        if (plot == AdPlot.VIDEO_FEED && firstFeedPending) {
            firstFeedPending = false;
            return rs;
        }

        // A refill starts when no background load is running, or when the pool is empty even
        // though one is running. It also needs the pool to be below the limit and a non-empty slot
        // id. Example: limit 3 and size 1 set backgroundPreloadCount to 2.
        int limit = CpcAdUtil.getPoolSize(plot);
        SLog.d(logTag, plot.name() + " ， mIsPreloading = " + backgroundLoading);
        //后台预加载广告优化-避免重复预加载
        if (!backgroundLoading || pool.size() <= 0) {
            //检查缓存池中有没有达到条数，达到就直接返回了，不用预加载广告
            if (pool.size() < limit) {
                String slotId = AdManager2.getInstance().getAdSlotId(plot, 1);
                if (!TextUtils.isEmpty(slotId)) {
                    backgroundPreloadCount = limit - pool.size();
                    SLog.d(logTag, plot.name() + " ，preloadAD should preloadCount = " + backgroundPreloadCount);
                    loadAdSilently(isLongVideo, backgroundSeq++, plot, slotId, pool);
                }
            }
        }
        return rs;
    }

    /**
     * Removes the head entry of the plot's pool, whatever pollAd last returned, and then starts a
     * preload for that plot alone. Because the listener passed in only clears the plot's flag, no
     * chain follows. A plot not listed does nothing.
     */
    public synchronized void consumeAd(AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                removeHeadResponse(feedPool);
                if (!feedPreloading) {
                    feedPreloading = true;
                    preloadVideoFeed(pt -> feedPreloading = false);
                }
                break;
            case VIDEO_DETAIL:
                removeHeadResponse(detailPool);
                if (!detailPreloading) {
                    detailPreloading = true;
                    preloadVideoDetail(pt -> detailPreloading = false);
                }
                break;
            case VIDEO_END_FEED:
                removeHeadResponse(endFeedPool);
                if (!endFeedPreloading) {
                    endFeedPreloading = true;
                    preloadVideoEndFeed(pt -> endFeedPreloading = false);
                }
                break;
            case VIDEO_END_DETAIL:
                removeHeadResponse(endDetailPool);
                if (!endDetailPreloading) {
                    endDetailPreloading = true;
                    preloadVideoEndDetail(pt -> endDetailPreloading = false);
                }
                break;
            case VIDEO_STRIPE:
                removeHeadResponse(stripePool);
                if (!stripePreloading) {
                    stripePreloading = true;
                    preloadVideoStripe(pt -> stripePreloading = false);
                }
                break;
            case SMALL_VIDEO_FEED:
                removeHeadResponse(smallFeedPool);
                if (!smallFeedPreloading) {
                    smallFeedPreloading = true;
                    preloadSmallVideoFeed(pt -> smallFeedPreloading = false);
                }
                break;
            case SMALL_VIDEO_DETAIL:
                removeHeadResponse(smallDetailPool);
                if (!smallDetailPreloading) {
                    smallDetailPreloading = true;
                    preloadSmallVideoDetail(pt -> smallDetailPreloading = false);
                }
                break;
            case SMALL_VIDEO_CONTENT:
                removeHeadResponse(smallContentPool);
                if (!smallContentPreloading) {
                    smallContentPreloading = true;
                    preloadSmallVideoContent(pt -> smallContentPreloading = false);
                }
                break;
        }
    }

    /**
     * When index 0 is not valid for the list according to ListUtils, it returns without removing
     * anything.
     */
    private void removeHeadResponse(List<CpcResponse> pool) {
        if (!ListUtils.isValidIndex(0, pool)) {
            return;
        }
        pool.remove(0);
    }

    /**
     * Releases the factory, re-arms the first-feed skip, drops the foreground loader, cuts each
     * listed pool down to its head entry, and removes every callback and message posted to the
     * handler, so no chained request fires afterwards.
     */
    public void release() {
        if (CpcAdFactory.getInstance() != null) {
            CpcAdFactory.getInstance().release();
        }
        firstFeedPending = true;
        loader = null;
        trimPool(feedPool);
        trimPool(detailPool);
        trimPool(smallFeedPool);
        trimPool(smallDetailPool);
        trimPool(endFeedPool);
        trimPool(endDetailPool);
        trimPool(smallContentPool);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Keeps only the first element. For example, [a, b, c] becomes [a]. A null pool, or one with
     * at most one element, is left as it is.
     */
    private void trimPool(List<CpcResponse> poolOne) {
        if (poolOne == null || poolOne.size() <= 1) {
            return;
        }
        boolean isRetain = false;
        Iterator<CpcResponse> iterator = poolOne.iterator();
        while (iterator.hasNext()) {
            if (!isRetain) {
                isRetain = true;
                iterator.next();
                continue;
            }
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Returns null until requestFirstAd has succeeded.
     */
    public CpcResponse getFirstResponse(){
        return firstResponse;
    }

    /**
     * Loads one VIDEO_FEED response with a local loader and a fixed request index. It uses a fixed
     * slot id string whenever AdManager2 returns an empty one. The factory is initialized with
     * debug off before the request.
     */
    public void requestFirstAd(Context context) {
        String tempId = AdManager2.getInstance().getAdSlotId(AdPlot.VIDEO_FEED, 1);
        if (TextUtils.isEmpty(tempId)) {
            tempId = "YOUR_DEFAULT_SLOT_ID";
        }
        final String slotId = tempId;
        if (TextUtils.isEmpty(slotId)){
            return;
        }
        initAdFactory(context, false);
        SLog.d("AdManager", "requestFirst cpc AD~~");
        CpcAdLoader loader = new CpcAdLoader();
        loader.load(true, 9527, slotId, AdPlot.VIDEO_FEED, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onLoadSuccess(int index, AdPlot plot, CpcResponse response) {
                SLog.d("AdManager", String.format("requestFirst onLoadSuccess id = %s, title = %s", slotId, response.iCliBundle.title));
                // Stamps the response with the slot id it was requested with, because nothing else
                // sets its adSlotId on this path.
                response.adSlotId = slotId;
                firstResponse = response;
                AdTagCacheManager.getInstance().addTag(1, AdPlot.VIDEO_FEED);
            }

            @Override
            public void onLoadFailed(String msg) {
                // A failure is only logged. It leaves firstResponse unchanged and does not touch
                // the pool counters.
                SLog.d(logTag, "requestFirst onLoadFailed = " + msg);
            }
        });
    }

    /**
     * Called when a plot's preload step ends: when the pool was already full, no slot id was
     * found, enough responses were stored, or the step gave up after two consecutive failures.
     */
    public interface OnPreloadListener {
        void onPreload(AdPlot plot);
    }
}
