/*
 * Keeps one shared cache of full-screen draw-style feed ads for the SMALL_VIDEO_DETAIL plot, and
 * fills it through the base class's startLoad, which calls back into doLoad here. Callers can
 * preload the cache, ask for an ad through a listener with loadAd, or take one at once with getAd.
 * The last two take from the front of drawAdCache and then top it back up toward maxCacheSize.
 * doLoad builds a portrait slot and asks the native client for ads. It reports each outcome
 * through ReportUtil, hands at most one ad to the listener and appends the rest to the cache.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.ttshell.sdk.api.TTDrawFeedOb;
import com.ttshell.sdk.api.TTFeedOb;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.model.TTObSlot;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class DrawFeedAdLoader extends PangolinAdLoader<TTDrawFeedOb> {

    /**
     * Lazy holder: the JVM creates the single instance on the first getInstance call, and class
     * initialization is thread-safe, so no locking is needed here.
     */
    private static class Holder {
        private static DrawFeedAdLoader instance = new DrawFeedAdLoader();
    }

    /**
     * Shared by every caller of this singleton. Ads are removed from the front by requestAd,
     * getAdOrLoad and removeCachedAd, and appended in doLoad, never past the maxCount passed to
     * it.
     */
    private List<TTDrawFeedOb> drawAdCache = new ArrayList<>();

    public static DrawFeedAdLoader getInstance() {
        return Holder.instance;
    }

    public void preLoad(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        // Requests only the shortfall: with maxCacheSize 3 and one cached ad it asks for 2.
        // requestOne is false, so every loaded ad goes into the cache and the listener receives
        // null.
        if (drawAdCache.size() < maxCacheSize) {
            startLoad(mCodeId, maxCacheSize, maxCacheSize - drawAdCache.size(), mTTAdNative, drawAdCache,
                    AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, false, preLoadListener);
        }
    }

    public void loadAd(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener onPreLoadListener) {
        // delayRequest is false, so after taking an ad a top-up load starts whenever the cache is
        // below maxCacheSize.
        requestAd(mCodeId, mTTAdNative, drawAdCache, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, false, onPreLoadListener);
    }

    public TTFeedOb getAd(final String mCodeId, TTObNative mTTAdNative) {
        // Returns null when no valid ad is cached; the refill it starts only serves later calls.
        return getAdOrLoad(mCodeId, mTTAdNative, drawAdCache, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false);
    }

    @Override
    protected void doLoad(final String mCodeId, final int maxCount, final int adCount, TTObNative mTTAdNative, final List<TTDrawFeedOb> adList,
                final AdConstants.AdPlot type, final boolean requestOne, final boolean isSmallVideoAd, final OnPreLoadListener preLoadListener) {
        // The slot asks for exactly adCount ads, with an accepted image size of 1080 by 1920.
        TTObSlot slot = new TTObSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setObCount(adCount)
                .setOrientation(1)
                .build();
        mTTAdNative.loadDrawFeedOb(slot, new TTObNative.DrawFeedObListener() {
            @Override
            public void onError(int code, String message) {
                if (AdConstants.isDebug) {
                    SLog.e("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad error code:" + code + " message:" + message
                            + " codeId:" + mCodeId + " adReqCount:" + adCount
                            + " type:" + type + " isRequest:" + requestOne);
                }
                String position = AdUtil.getReportPosition(type);
                // One error report per requested ad: a failed request for 3 ads files 3 error
                // events plus a single load-state event.
                for (int index = 0; index < adCount; index++) {
                    ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(position).setType(null).setSlotId(mCodeId).setErrorMsg(message));
                }
                ReportUtil.reportAdLoadState(new ReportInfo().setFrom("2").setPosition(position).setType("2").setSlotId(mCodeId).setErrorMsg(message).setCode(code + "").setCount(adCount + ""));
                // The listener gets null, and the shared isPreLoading flag is cleared.
                notifyLoadResult(preLoadListener, type, null);
            }

            @Override
            public void onDrawFeedObLoad(List<TTDrawFeedOb> ads) {
                String position = AdUtil.getReportPosition(type);
                TTFeedOb returnObject = null;
                if (ads != null && !ads.isEmpty()) {
                    // With requestOne, the first ad skips the cache and goes to the listener. For
                    // example, with maxCount 3, an empty cache and 3 ads returned: ads[0] goes to
                    // the listener, ads[1] and ads[2] are cached, and the cache ends with 2.
                    if (requestOne) {
                        returnObject = ads.get(0);
                        if (adList != null) {
                            // Stops once the list reaches maxCount even if more ads came back, and
                            // the surplus is dropped. Each cached ad adds one tag, which is
                            // matched by the removeTag done when it is taken.
                            for (int index = 1; index < ads.size() && adList.size() < maxCount; index++) {
                                AdTagCacheManager.getInstance().addTag(2, type);
                                adList.add(ads.get(index));
                            }
                        }
                    } else {
                        if (adList != null) {
                            for (int index = 0; index < ads.size() && adList.size() < maxCount; index++) {
                                AdTagCacheManager.getInstance().addTag(2, type);
                                adList.add(ads.get(index));
                            }
                        }
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    // Fill is reported for every returned ad, including ones not cached and null
                    // entries. The text dump is built only in debug.
                    for (int index = 0; index < ads.size(); index++) {
                        TTFeedOb feedOb = ads.get(index);
                        if (AdConstants.isDebug && feedOb != null) {
                            stringBuilder.append("index:").append(index).append(",");
                            stringBuilder.append("title:").append(feedOb.getTitle()).append(",");
                            stringBuilder.append("source:").append(feedOb.getSource()).append(",");
                            stringBuilder.append("desc:").append(feedOb.getDescription()).append(",");
                            stringBuilder.append("action:").append(feedOb.getInteractionType()).append(",");
                            stringBuilder.append("iamgeMode:").append(feedOb.getImageMode()).append("\n");
                        }
                        ReportUtil.reportAdFill(new ReportInfo().setFrom("2").setType("").setPosition(position).setSlotId(mCodeId)
                                .setTitle(feedOb != null ? feedOb.getTitle() : null).setSource(feedOb != null ? feedOb.getSource() : null));
                    }
                    if (AdConstants.isDebug) {
                        SLog.d("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad success size:" + (adList != null ? adList.size() : 0)
                                + " list:" + stringBuilder.toString() + " type:" + type + " isRequest:" + requestOne + " adsSize:" + ads.size());
                    }
                } else {
                    if (AdConstants.isDebug) {
                        SLog.d("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad failure ads is null! type:" + type + " isRequest:" + requestOne + " adsSize: 0");
                    }
                }
                // Reached on success and on an empty result. The count is the number of ads
                // returned, or 0 for null or empty.
                ReportUtil.reportAdLoadState(new ReportInfo().setFrom("2").setPosition(position).setType("3").setSlotId(mCodeId).setErrorMsg(null).setCode(0 + "").setCount((ads != null ? ads.size() : 0) + ""));
                // returnObject is non-null only when requestOne was set and at least one ad
                // arrived.
                notifyLoadResult(preLoadListener, type, returnObject);
            }
        });
    }

    /**
     * 移除该广告位缓存中的第一个广告
     */
    public void removeCachedAd(AdConstants.AdPlot adPlot) {
        // Other plots change nothing. A null adPlot throws, since a switch on a null enum does.
        switch (adPlot) {
            case SMALL_VIDEO_DETAIL:
                if (ListUtils.isIndexValid(0, drawAdCache)) drawAdCache.remove(0);
                break;
        }
    }
}
