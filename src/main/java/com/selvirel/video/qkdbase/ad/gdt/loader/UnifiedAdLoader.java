/*
 * Loads GDT native ads per placement into a small cache per slot. load() hands out a cached ad and
 * refills in the background, or requests one ad plus enough to refill the cache; getCachedAd()
 * only takes from the cache and starts a refill; preload() only refills. Every network call goes
 * through request(), which reports the outcome and always passes on a non-null list. The caches
 * map and preparedPlots are shared state guarded by the instance lock, and prepareLoad() turns the
 * next load for a plot into a fill-only call.
 */
package com.selvirel.video.qkdbase.ad.gdt.loader;

import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants.AdPlot;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager.OnUnifiedLoadListener;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import statistic.report.ReportUtil;

/**
 * 按广告位加载并缓存广点通原生广告
 */
public class UnifiedAdLoader {

    private static final String APP_ID = "YOUR_GDT_APP_ID";
    /**
     * Cache limit for every plot that capacity() does not limit to one.
     */
    private static final int MAX_CACHE_SIZE = 3;

    /**
     * Keyed by slot id, not by plot; the limit applied comes from the plot passed with each call.
     */
    private final Map<String, List<NativeUnifiedADData>> caches = new HashMap<>(); //slotId -> 缓存
    /**
     * One-shot flags: load() removes a plot's flag when it acts on it, so only the next load for
     * that plot is affected.
     */
    private final Set<AdPlot> preparedPlots = EnumSet.noneOf(AdPlot.class); //下一次加载只做预加载

    private interface OnAdsListener {
        void onAds(List<NativeUnifiedADData> ads);
    }

    private static class Holder {
        private static UnifiedAdLoader instance = new UnifiedAdLoader();
    }

    public static UnifiedAdLoader getInstance() {
        return Holder.instance;
    }

    public void preloadVideoDetail(String slotId) {
        preload(slotId, AdPlot.VIDEO_DETAIL, null);
    }

    public void preloadSmallVideoDetail(String slotId) {
        preload(slotId, AdPlot.SMALL_VIDEO_DETAIL, null);
    }

    public void preloadVideoFeedEnd(String slotId) {
        preload(slotId, AdPlot.VIDEO_END_FEED, null);
    }

    public void preloadVideoDetailEnd(String slotId) {
        preload(slotId, AdPlot.VIDEO_END_DETAIL, null);
    }

    public void preloadSmallVideoContent(String slotId) {
        preload(slotId, AdPlot.SMALL_VIDEO_CONTENT, null);
    }

    /**
     * Unlike the other preload methods this one passes the listener, which is called with a null
     * ad once the refill ends or when there is no room.
     */
    public void preloadVideoFeedInsert(String slotId, OnUnifiedLoadListener listener) {
        preload(slotId, AdPlot.VIDEO_STRIPE, listener);
    }

    public boolean isVideoFeedEndEnabled() {
        return isGdtPlot(AdPlot.VIDEO_END_FEED);
    }

    public boolean isVideoDetailEndEnabled() {
        return isGdtPlot(AdPlot.VIDEO_END_DETAIL);
    }

    public boolean isVideoFeedInsertEnabled() {
        return isGdtPlot(AdPlot.VIDEO_STRIPE);
    }

    public void loadVideoFeedAd(String slotId, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.VIDEO_FEED, false, listener);
    }

    public void loadVideoDetailAd(String slotId, boolean delayRequest, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.VIDEO_DETAIL, delayRequest, listener);
    }

    public void loadSmallVideoFeedAd(String slotId, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.SMALL_VIDEO_FEED, false, listener);
    }

    public void loadSmallVideoDetailAd(String slotId, boolean delayRequest, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.SMALL_VIDEO_DETAIL, delayRequest, listener);
    }

    public void loadVideoEndFeedAd(String slotId, boolean delayRequest, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.VIDEO_END_FEED, delayRequest, listener);
    }

    public void loadVideoEndDetailAd(String slotId, boolean delayRequest, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.VIDEO_END_DETAIL, delayRequest, listener);
    }

    public void loadSmallVideoContentAd(String slotId, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.SMALL_VIDEO_CONTENT, false, listener);
    }

    public void loadVideoStripeAd(String slotId, OnUnifiedLoadListener listener) {
        load(slotId, AdPlot.VIDEO_STRIPE, false, listener);
    }

    /**
     * 不经缓存直接请求一条广告
     */
    public void loadAdByPlot(String slotId, AdPlot plot, OnUnifiedLoadListener listener) {
        // Asks for a single ad, so nothing is left over for the cache; an empty result gives the
        // listener null.
        request(slotId, plot, 1, ads -> listener.onUnifiedAdLoaded(plot, ads.isEmpty() ? null : ads.get(0)));
    }

    public NativeUnifiedADData getCachedVideoFeedAd(String slotId) {
        return getCachedAd(slotId, AdPlot.VIDEO_FEED);
    }

    public NativeUnifiedADData getCachedVideoDetailAd(String slotId) {
        return getCachedAd(slotId, AdPlot.VIDEO_DETAIL);
    }

    public NativeUnifiedADData getCachedSmallVideoFeedAd(String slotId) {
        return getCachedAd(slotId, AdPlot.SMALL_VIDEO_FEED);
    }

    public NativeUnifiedADData getCachedSmallVideoDetailAd(String slotId) {
        return getCachedAd(slotId, AdPlot.SMALL_VIDEO_DETAIL);
    }

    public NativeUnifiedADData getCachedVideoEndFeedAd(String slotId) {
        return getCachedAd(slotId, AdPlot.VIDEO_END_FEED);
    }

    public NativeUnifiedADData getCachedVideoEndDetailAd(String slotId) {
        return getCachedAd(slotId, AdPlot.VIDEO_END_DETAIL);
    }

    public NativeUnifiedADData getCachedSmallVideoContentAd(String slotId) {
        return getCachedAd(slotId, AdPlot.SMALL_VIDEO_CONTENT);
    }

    public NativeUnifiedADData getCachedVideoStripeAd(String slotId) {
        return getCachedAd(slotId, AdPlot.VIDEO_STRIPE);
    }

    /**
     * 该广告位的下一次加载只填充缓存, 不取走广告
     */
    public synchronized void prepareLoad(AdPlot plot) {
        preparedPlots.add(plot);
    }

    /**
     * True when any configured item for the plot has getAdFrom() equal to 3; a null list gives
     * false.
     */
    private boolean isGdtPlot(AdPlot plot) {
        List<AdItemModel2> list = AdManager2.getInstance().getAdList(plot);
        if (list != null) {
            for (AdItemModel2 item : list) {
                if (item.getAdFrom() == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 先取缓存, 缓存为空时请求; delayRequest为true时不发起请求
     */
    private void load(String slotId, AdPlot plot, boolean delayRequest, OnUnifiedLoadListener listener) {
        // The check and removal of the flag run under the lock so two concurrent loads cannot both
        // use one prepareLoad().
        synchronized (this) {
            if (preparedPlots.remove(plot)) {
                // The listener then receives a null ad after the refill, not an ad to show.
                preload(slotId, plot, listener);
                return;
            }
        }
        NativeUnifiedADData ad = poll(slotId);
        // With delayRequest the listener gets whatever the cache held, possibly null, and no
        // request or refill is started.
        if (ad != null || delayRequest) {
            listener.onUnifiedAdLoaded(plot, ad);
            if (!delayRequest) {
                // Refills after taking an ad, e.g. a VIDEO_FEED cache of 2 drops to 1 after poll,
                // so preload asks for 3 - 1 = 2.
                preload(slotId, plot, null);
            }
            return;
        }
        // Cache empty: one ad for the caller plus the free room, e.g. VIDEO_FEED with no cache
        // asks for 1 + 3 = 4 and VIDEO_STRIPE for 1 + 1 = 2.
        request(slotId, plot, 1 + room(slotId, plot), ads -> {
            if (ads.size() > 1) {
                // The first ad goes to the caller; the rest go to the cache up to its capacity.
                addToCache(slotId, plot, ads.subList(1, ads.size()));
            }
            listener.onUnifiedAdLoaded(plot, ads.isEmpty() ? null : ads.get(0));
        });
    }

    /**
     * Does not wait: returns null when no valid ad is cached, then lets preload fill any free
     * room.
     */
    private NativeUnifiedADData getCachedAd(String slotId, AdPlot plot) {
        NativeUnifiedADData ad = poll(slotId);
        preload(slotId, plot, null);
        return ad;
    }

    private void preload(String slotId, AdPlot plot, OnUnifiedLoadListener listener) {
        int count = room(slotId, plot);
        // No room, or an empty slot id (room returns 0): nothing is requested, but a given
        // listener is still called with null so a caller waiting on it can go on.
        if (count <= 0) {
            if (listener != null) {
                listener.onUnifiedAdLoaded(plot, null);
            }
            return;
        }
        request(slotId, plot, count, ads -> {
            addToCache(slotId, plot, ads);
            if (listener != null) {
                listener.onUnifiedAdLoaded(plot, null);
            }
        });
    }

    /**
     * Takes ads from the front and removes each one it looks at, so invalid ads are discarded
     * instead of being met again; returns null when none is valid.
     */
    private synchronized NativeUnifiedADData poll(String slotId) {
        List<NativeUnifiedADData> cache = caches.get(slotId);
        if (cache != null) {
            for (Iterator<NativeUnifiedADData> iterator = cache.iterator(); iterator.hasNext(); ) {
                NativeUnifiedADData ad = iterator.next();
                iterator.remove();
                if (GdtAdUtil.isValid(ad)) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Free places for the slot under the plot's capacity; can be negative when the slot's list was
     * filled under a larger capacity, e.g. 3 cached with capacity 1 gives -2.
     */
    private synchronized int room(String slotId, AdPlot plot) {
        if (TextUtils.isEmpty(slotId)) {
            return 0;
        }
        List<NativeUnifiedADData> cache = caches.get(slotId);
        return capacity(plot) - (cache == null ? 0 : cache.size());
    }

    private synchronized void addToCache(String slotId, AdPlot plot, List<NativeUnifiedADData> ads) {
        List<NativeUnifiedADData> cache = caches.get(slotId);
        if (cache == null) {
            cache = new ArrayList<>();
            caches.put(slotId, cache);
        }
        // Ads past the capacity are dropped, which also bounds the cache when refills for one slot
        // overlap.
        for (NativeUnifiedADData ad : ads) {
            if (cache.size() < capacity(plot)) {
                cache.add(ad);
            }
        }
    }

    /**
     * End-of-video and stripe plots keep one ad; all others keep MAX_CACHE_SIZE.
     */
    private int capacity(AdPlot plot) {
        switch (plot) {
            case VIDEO_END_FEED:
            case VIDEO_END_DETAIL:
            case VIDEO_STRIPE:
                return 1;
            default:
                return MAX_CACHE_SIZE;
        }
    }

    private void request(String slotId, AdPlot plot, int count, OnAdsListener listener) {
        String position = AdUtil.getReportPosition(plot);
        // The request is reported before loading; the response or the failure is reported in the
        // matching callback.
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("3").setType(null).setPosition(position).setSlotId(slotId));
        new NativeUnifiedAD(ContextUtil.getContext(), APP_ID, slotId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                ReportUtil.reportAdResponse(new ReportInfo().setFrom("3").setType(null).setPosition(position).setSlotId(slotId));
                // A null list from the SDK becomes an empty one, so callbacks test isEmpty()
                // instead of null.
                listener.onAds(ads != null ? ads : new ArrayList<>());
            }

            @Override
            public void onNoAD(AdError adError) {
                ReportUtil.reportAdRequestFail(new ReportInfo().setFrom("3").setType(null).setPosition(position).setSlotId(slotId)
                        .setErrorMsg(adError.getErrorMsg()));
                listener.onAds(new ArrayList<>());
            }
        }).loadData(Math.max(count, 1));
    }
}
