/*
 * Holds the shared logic for per-plot ad caches: a subclass owns the lists and supplies doLoad.
 * This class takes ads from the front of a list, discards invalid ones and tops the list back up
 * toward maxCacheSize. requestAd delivers through OnPreLoadListener, getAdOrLoad returns the ad
 * directly, and peekAd looks without removing. Loads go through startLoad, which reports the
 * request and then calls doLoad. Every shown load path ends in notifyLoadResult, which calls the
 * listener and clears isPreLoading. maxCacheSize and isPreLoading are static, so all loader
 * instances share them.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.ttshell.sdk.api.TTFeedOb;
import com.ttshell.sdk.api.TTObNative;
import com.weiqi.slog.SLog;

import java.util.Iterator;
import java.util.List;

import statistic.report.ReportUtil;

public abstract class PangolinAdLoader<T extends TTFeedOb> {

    /**
     * Static and package-visible, so setMaxCacheSize on any loader changes the cap for every
     * loader and every plot that uses it.
     */
    static int maxCacheSize = 3;
    /**
     * The cap used by the preload methods of plots that keep a single ad.
     */
    final static int singleAdCount = 1;
    /**
     * Set true in startLoad and false in notifyLoadResult. It is shared across loaders and read
     * only for the debug log in getAdOrLoad.
     */
    private static boolean isPreLoading;

    /**
     * Called with the plot and the delivered ad, or with null when a load ends without one for
     * this caller.
     */
    public interface OnPreLoadListener {
        void onAdLoaded(AdConstants.AdPlot type, TTFeedOb ttFeedOb);
    }

    public void setMaxCacheSize(int maxCacheSize) {
        // Assigns the static field through this, so the new cap applies to every instance.
        this.maxCacheSize = maxCacheSize;
    }

    /**
     * 获取已经缓存的广告
     */
    protected T getAdFromCache(List<T> adList) {
        // Unlike requestAd and getAdOrLoad, this neither removes tags nor starts a refill.
        T ttFeedOb = null;
        if (adList != null && adList.size() > 0) {
            // Invalid items are discarded as the scan passes them. For [invalid, valid, valid],
            // two items are removed, the second is returned and the list keeps one.
            for (Iterator<T> iterator = adList.iterator(); iterator.hasNext(); ) {
                T item = iterator.next();
                iterator.remove();//先移除再判断有效性
                if (AdUtil.isAdValid(item)) {
                    ttFeedOb = item;
                    break;
                }
            }
        }
        if (AdConstants.isDebug) {
            SLog.d("PangolinAdManager", "getVideoDetailFeedADOnCache: " + (ttFeedOb != null ? "title:" + ttFeedOb.getTitle() + " source:" + ttFeedOb.getSource() + " desc:" + ttFeedOb.getDescription() + " mode:" + ttFeedOb.getImageMode() + " action:" + ttFeedOb.getInteractionType() : "null"));
        }
        return ttFeedOb;
    }

    /**
     * 从缓存中按顺序取出一个未过期的广告并回调,缓存不足时发起加载
     *
     * @param delayRequest 为true时不发起加载
     */
    void requestAd(final String mCodeId, TTObNative mTTAdNative, @NonNull List<T> adList, AdConstants.AdPlot adType, boolean delayRequest, final boolean isSmallVideoAd, OnPreLoadListener listener) {
        // An empty code id answers the listener with null at once and starts no load.
        if (TextUtils.isEmpty(mCodeId)) {
            notifyLoadResult(listener, adType, null);
            return;
        }
        T ttFeedOb = null;
        if (adList.size() > 0) {
            for (Iterator<T> iterator = adList.iterator(); iterator.hasNext(); ) {
                T item = iterator.next();
                // One tag is removed for each item taken off the list, valid or not, which keeps
                // the tag count in step with the adds made in doLoad.
                AdTagCacheManager.getInstance().removeTag(2, adType);
                iterator.remove();//先移除再判断有效性
                if (AdUtil.isAdValid(item)) {
                    ttFeedOb = item;
                    break;
                }
            }
        }
        if (AdConstants.isDebug) {
            SLog.d("PangolinAdManager", "getVideoFeedAD request: " + (ttFeedOb != null ? "title:" + ttFeedOb.getTitle() + " source:" + ttFeedOb.getSource() + " desc:" + ttFeedOb.getDescription() + " mode:" + ttFeedOb.getImageMode() + " action:" + ttFeedOb.getInteractionType() : "null") + " listSize:" + adList.size() + " adType:" + adType);
        }
        // A cache hit is delivered at once, before any refill starts.
        if (ttFeedOb != null) notifyLoadResult(listener, adType, ttFeedOb);
        // With delayRequest true nothing is loaded, so a miss leaves the listener uncalled.
        if (adList.size() < maxCacheSize && !delayRequest) {//不够缓存就获取预加载并缓存
            // On a hit, the refill runs with requestOne false and no listener, so it only fills
            // the cache. On a miss, requestOne true sends the first loaded ad to this listener.
            // With an empty cache and maxCacheSize 3, this asks for 3 ads and caches up to 2.
            startLoad(mCodeId, maxCacheSize, maxCacheSize - adList.size(), mTTAdNative, adList, adType, ttFeedOb == null, isSmallVideoAd, ttFeedOb == null ? listener : null);
        }
    }

    /**
     * 获取预加载并缓存的广告,按序返回一个未过期广告
     */
    T getAdOrLoad(final String mCodeId, TTObNative mTTAdNative, @NonNull List<T> adList, AdConstants.AdPlot adType, boolean isSmallVideoAd) {
        // Returns null without starting a refill when the code id is empty.
        if (TextUtils.isEmpty(mCodeId)) {
            return null;
        }
        T ttFeedOb = null;
        if (adList.size() > 0) {
            for (Iterator<T> iterator = adList.iterator(); iterator.hasNext(); ) {
                T item = iterator.next();
                iterator.remove();//先移除再判断有效性
                AdTagCacheManager.getInstance().removeTag(2, adType);
                if (AdUtil.isAdValid(item)) {
                    ttFeedOb = item;
                    break;
                }
            }
        }
        if (AdConstants.isDebug) {
            SLog.d("PangolinAdManager", "getVideoFeedAD: " + (ttFeedOb != null ? "title:" + ttFeedOb.getTitle() + " source:" + ttFeedOb.getSource() + " desc:" + ttFeedOb.getDescription() + " mode:" + ttFeedOb.getImageMode() + " action:" + ttFeedOb.getInteractionType() : "null") + " listSize:" + adList.size() + " mIsPreLoadding:" + isPreLoading + " type:" + adType);
        }
        // The refill passes no listener and requestOne false. A null return is therefore never
        // followed by an ad for this caller; loaded ads only land in the cache for the next call.
        if (adList.size() < maxCacheSize) {//不够缓存就预加载并缓存
            startLoad(mCodeId, maxCacheSize, maxCacheSize - adList.size(), mTTAdNative, adList, adType, false, isSmallVideoAd, null);
        }
        return ttFeedOb;
    }

    /**
     * 获取预加载并缓存的广告，不移除
     *
     * @param adList 预加载List
     */
    T peekAd(@NonNull List<T> adList) {
        // Leaves the list unchanged, so an invalid head stays and the first valid item behind it
        // is returned. Returns null when none is valid or the list is empty.
        T ttFeedOb = null;
        if (adList.size() > 0) {
            for (Iterator<T> iterator = adList.iterator(); iterator.hasNext(); ) {
                T item = iterator.next();
                if (AdUtil.isAdValid(item)) {
                    ttFeedOb = item;
                    break;
                }
            }
        }
        return ttFeedOb;
    }

    /**
     * 开始加载广告
     *
     * @param adCount  需要获取的个数
     * @param adList   缓存集合
     */
    void startLoad(final String mCodeId, final int maxCount, final int adCount, TTObNative mTTAdNative, final List<T> adList, final AdConstants.AdPlot adType, final boolean requestOne, final boolean isSmallVideoAd, OnPreLoadListener preLoadListener) {
        // Set before the guard; the guard's notifyLoadResult clears it again.
        isPreLoading = true;
        // A null native client or an empty code id ends the load with a null result to the
        // listener.
        if (mTTAdNative == null || TextUtils.isEmpty(mCodeId)) {
            if (AdConstants.isDebug) {
                SLog.d("PangolinAdManager", "PangolinAdLoader end codeId:" + mCodeId
                        + " adReqCount:" + adCount + " ttAdNative is null:" + (mTTAdNative == null) + " type:" + adType);
            }
            notifyLoadResult(preLoadListener, adType, null);
            return;
        }
        if (AdConstants.isDebug) {
            SLog.d("PangolinAdManager", "PangolinAdLoader start codeId:" + mCodeId + " adReqCount:" + adCount + " type:" + adType);
        }
        String position = AdUtil.getReportPosition(adType);
        // One request report per ad asked for, then a single load-state report that carries the
        // count.
        for (int index = 0; index < adCount; index++) {
            ReportUtil.reportAdRequest(new ReportInfo().setFrom("2").setType("").setPosition(position).setSlotId(mCodeId));
        }
        ReportUtil.reportAdLoadState(new ReportInfo().setFrom("2").setPosition(AdUtil.getReportPosition(adType)).setType("1").setSlotId(mCodeId).setErrorMsg(null).setCode(0 + "").setCount(adCount + ""));

        // In the shown subclasses, each SDK callback inside doLoad ends in notifyLoadResult.
        doLoad(mCodeId, maxCount, adCount, mTTAdNative, adList, adType, requestOne, isSmallVideoAd, preLoadListener);
    }

    /**
     * Implementations build a slot for adCount ads and append results to adList up to maxCount.
     * adList may be null, in which case nothing is cached.
     */
    abstract void doLoad(final String mCodeId, final int maxCount, final int adCount, TTObNative mTTAdNative, final List<T> adList, final AdConstants.AdPlot adType, final boolean requestOne, final boolean isSmallVideoAd, OnPreLoadListener preLoadListener);

    void notifyLoadResult(OnPreLoadListener preLoadListener, AdConstants.AdPlot type, TTFeedOb ttFeedOb) {
        // A null listener is allowed; the flag is cleared either way.
        if (preLoadListener != null) {
            preLoadListener.onAdLoaded(type, ttFeedOb);
        }
        isPreLoading = false;
    }

}
