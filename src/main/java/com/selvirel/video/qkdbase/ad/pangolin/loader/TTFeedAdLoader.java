/*
 * Holds seven separate feed-ad caches, one per plot, and fills them through the base class's
 * startLoad and this class's doLoad. Most plots have preload, request and get entry points. These
 * differ only in which list, plot, cap and small-video flag they pass, and the flag picks the
 * accepted image size. Ads come off the front of a list when taken and are appended when a load
 * returns. Each load is reported through ReportUtil and its result goes to the listener.
 * requestAdForPlot bypasses the caches and startLoad to fetch one fresh ad. Throwables from the
 * load call go to the crash reporter and are answered with null.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.ttshell.sdk.api.TTFeedOb;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.model.TTObSlot;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class TTFeedAdLoader extends PangolinAdLoader<TTFeedOb> {

    /**
     * Lazy holder: the single instance is created on the first getInstance call, and the JVM makes
     * that initialization thread-safe.
     */
    private static class Holder {
        private static TTFeedAdLoader instance = new TTFeedAdLoader();
    }

    /**
     * Each list is read and written only by the methods for its own plot, so plots never take each
     * other's ads.
     */
    private List<TTFeedOb> feedCache = new ArrayList<>();//信息流
    private List<TTFeedOb> detailCache = new ArrayList<>();//视频详情页
    private List<TTFeedOb> endFeedCache = new ArrayList<>();//视频结束信息流
    private List<TTFeedOb> endDetailCache = new ArrayList<>();//视频结束详情页
    private List<TTFeedOb> smallFeedCache = new ArrayList<>();//小视频信息流
    private List<TTFeedOb> smallContentCache = new ArrayList<>();//小视频内容页
    private List<TTFeedOb> stripeCache = new ArrayList<>();//条幅

    public static TTFeedAdLoader getInstance() {
        return Holder.instance;
    }

    /**
     * 预加载视频信息流广告
     */
    public void preLoadFeed(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        // Asks only for the shortfall to maxCacheSize. requestOne is false, so every loaded ad is
        // cached and the listener receives null.
        if (feedCache.size() < maxCacheSize) {
            startLoad(mCodeId, maxCacheSize, maxCacheSize - feedCache.size(), mTTAdNative, feedCache, AdConstants.AdPlot.VIDEO_FEED, false, false, preLoadListener);
        }
    }

    /**
     * 预加载视频详情页广告
     */
    public void preLoadDetail(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {

        // Same as preLoadFeed but for the detail list. With maxCacheSize 3 and 3 ads cached,
        // nothing is requested and the listener is not called.
        if (detailCache.size() < maxCacheSize) {
            startLoad(mCodeId, maxCacheSize, maxCacheSize - detailCache.size(), mTTAdNative, detailCache, AdConstants.AdPlot.VIDEO_DETAIL, false, false, preLoadListener);
        }
    }

    /**
     * 预加载视频结束信息流广告
     */
    public void preLoadEndFeed(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        // This preload path caps end-of-video plots at singleAdCount, so it asks for one ad and
        // only when the list is empty.
        if (endFeedCache.size() < singleAdCount) {
            startLoad(mCodeId, singleAdCount, singleAdCount - endFeedCache.size(), mTTAdNative, endFeedCache, AdConstants.AdPlot.VIDEO_END_FEED, false, false, preLoadListener);
        }
    }

    /**
     * 预加载视频结束详情页广告
     */
    public void preLoadEndDetail(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        if (endDetailCache.size() < singleAdCount) {
            startLoad(mCodeId, singleAdCount, singleAdCount - endDetailCache.size(), mTTAdNative, endDetailCache, AdConstants.AdPlot.VIDEO_END_DETAIL, false, false, preLoadListener);
        }
    }

    public void preLoadSmallFeed(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        if (smallFeedCache.size() < maxCacheSize) {
            // The small-video flag is true here, which selects the 388 by 690 image size in
            // doLoad.
            startLoad(mCodeId, maxCacheSize, maxCacheSize - smallFeedCache.size(), mTTAdNative, smallFeedCache
                    , AdConstants.AdPlot.SMALL_VIDEO_FEED, false, true, preLoadListener);
        }
    }

    public void preLoadSmallContent(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        if (smallContentCache.size() < maxCacheSize) {
            startLoad(mCodeId, maxCacheSize, maxCacheSize - smallContentCache.size(), mTTAdNative, smallContentCache
                    , AdConstants.AdPlot.SMALL_VIDEO_CONTENT, false, true, preLoadListener);
        }
    }

    public void preLoadStripe(String codeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        if (stripeCache.size() < singleAdCount) {
            // The stripe preload uses the one-ad cap together with the small-video image size.
            startLoad(codeId, singleAdCount, singleAdCount - stripeCache.size(), mTTAdNative, stripeCache
                    , AdConstants.AdPlot.VIDEO_STRIPE, false, true, preLoadListener);
        }
    }

    public void requestFeed(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener listener) {
        // Takes the first valid cached ad for the listener, or on a miss loads with requestOne so
        // the first fetched ad goes to the listener.
        requestAd(mCodeId, mTTAdNative, feedCache, AdConstants.AdPlot.VIDEO_FEED, false, false, listener);
    }

    public void requestDetail(final String mCodeId, TTObNative mTTAdNative, boolean requestOnly, OnPreLoadListener listener) {
        // requestOnly is passed as delayRequest: when true, the ad is served from the cache only
        // and no load starts, so a miss leaves the listener uncalled.
        requestAd(mCodeId, mTTAdNative, detailCache, AdConstants.AdPlot.VIDEO_DETAIL, requestOnly, false, listener);
    }

    public void requestStripe(final String codeId, TTObNative mTTAdNative, OnPreLoadListener listener) {
        // Unlike preLoadStripe and getStripeAd, this passes the small-video flag as false, so a
        // refill started here asks for the 640 by 320 size.
        requestAd(codeId, mTTAdNative, stripeCache, AdConstants.AdPlot.VIDEO_STRIPE, false, false, listener);
    }

    public void requestEndDetail(final String codeId, TTObNative mTTAdNative, boolean requestOnly, OnPreLoadListener listener) {
        requestAd(codeId, mTTAdNative, endDetailCache, AdConstants.AdPlot.VIDEO_END_DETAIL, requestOnly, false, listener);
    }

    public void requestSmallContent(final String codeId, TTObNative mTTAdNative, boolean requestOnly, OnPreLoadListener listener) {
        // The small-video flag is true, so any refill uses the small image size; requestOnly
        // behaves as in requestDetail.
        requestAd(codeId, mTTAdNative, smallContentCache, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, requestOnly, true, listener);
    }

    /**
     * 获取视频信息流广告
     */
    public TTFeedOb getFeedAd(final String mCodeId, TTObNative mTTAdNative) {
        return getAdOrLoad(mCodeId, mTTAdNative, feedCache, AdConstants.AdPlot.VIDEO_FEED, false);
    }

    /**
     * 获取视频详情页广告
     */
    public TTFeedOb getDetailAd(final String mCodeId, TTObNative mTTAdNative) {
        return getAdOrLoad(mCodeId, mTTAdNative, detailCache, AdConstants.AdPlot.VIDEO_DETAIL, false);
    }

    /**
     * 获取视频结束信息流广告
     */
    public TTFeedOb getEndFeedAd(final String mCodeId, TTObNative mTTAdNative) {
        // After taking an ad, getAdOrLoad refills toward maxCacheSize, not singleAdCount, so this
        // list can grow beyond the one ad its preload keeps.
        return getAdOrLoad(mCodeId, mTTAdNative, endFeedCache, AdConstants.AdPlot.VIDEO_END_FEED, false);
    }

    /**
     * 获取视频结束详情页广告
     */
    public TTFeedOb getEndDetailAd(final String mCodeId, TTObNative mTTAdNative) {
        return getAdOrLoad(mCodeId, mTTAdNative, endDetailCache, AdConstants.AdPlot.VIDEO_END_DETAIL, false);
    }

    /**
     * 获取已经缓存的视频结束信息流广告
     */
    public TTFeedOb getEndFeedAdFromCache() {
        // Neither removes the ad nor starts a load. The same ad comes back until it is taken or
        // fails AdUtil.isAdValid.
        return peekAd(endFeedCache);
    }

    /**
     * 获取已经缓存的视频结束详情页广告
     */
    public TTFeedOb getEndDetailAdFromCache() {
        return peekAd(endDetailCache);
    }

    public void requestSmallFeed(final String mCodeId, TTObNative mTTAdNative, OnPreLoadListener preLoadListener) {
        // Loads with the small-video flag true when the cache is short, like preLoadSmallFeed.
        requestAd(mCodeId, mTTAdNative, smallFeedCache, AdConstants.AdPlot.SMALL_VIDEO_FEED, false, true, preLoadListener);
    }

    public TTFeedOb getSmallFeedAd(final String mCodeId, TTObNative mTTAdNative) {
        return getAdOrLoad(mCodeId, mTTAdNative, smallFeedCache, AdConstants.AdPlot.SMALL_VIDEO_FEED, true);
    }

    public TTFeedOb getSmallContentAd(final String mCodeId, TTObNative mTTAdNative) {
        return getAdOrLoad(mCodeId, mTTAdNative, smallContentCache, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, true);
    }

    public TTFeedOb getStripeAd(String codeId, TTObNative mTTAdNative) {
        // Refills with the small-video flag true, matching preLoadStripe.
        return getAdOrLoad(codeId, mTTAdNative, stripeCache, AdConstants.AdPlot.VIDEO_STRIPE, true);
    }

    public void requestAdForPlot(final String codeId, TTObNative adNative, AdConstants.AdPlot plot, boolean small, final OnPreLoadListener listener) {
        // Calls doLoad directly with a null list and a maxCount and adCount of 1. This files no
        // request report, changes no cache and does not set isPreLoading; requestOne true sends
        // the single loaded ad to the listener.
        doLoad(codeId, 1, 1, adNative, null, plot, true, small, listener);
    }

    @Override
    protected void doLoad(final String mCodeId, final int maxCount, final int adCount, TTObNative mTTAdNative, final List<TTFeedOb> adList, final AdConstants.AdPlot type, final boolean requestOne, final boolean isSmallVideoAd, final OnPreLoadListener preLoadListener) {
        // The slot asks for adCount ads. Small-video slots accept 388 by 690 images, all others
        // 640 by 320.
        TTObSlot slot = new TTObSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(isSmallVideoAd ? 388 : 640, isSmallVideoAd ? 690 : 320)
                .setObCount(adCount)
                .setOrientation(2)
                .build();
        try {
            mTTAdNative.loadFeedOb(slot, new TTObNative.FeedObListener() {
                @Override
                public void onError(int code, String message) {
                    if (AdConstants.isDebug) {
                        SLog.e("PangolinAdManager", "PangolinAdLoader onFeedAdLoad error code:" + code + " message:" + message
                                + " codeId:" + mCodeId + " adReqCount:" + adCount
                                + " type:" + type + " isRequest:" + requestOne);
                    }
                    String position = AdUtil.getReportPosition(type);
                    // One error report per requested ad, followed by a single load-state report
                    // with the error code.
                    for (int index = 0; index < adCount; index++) {
                        ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(position).setType(null).setSlotId(mCodeId).setErrorMsg(message));
                    }
                    ReportUtil.reportAdLoadState(new ReportInfo().setFrom("2").setPosition(position).setType("2").setSlotId(mCodeId).setErrorMsg(message).setCode(code + "").setCount(adCount + ""));
                    // The listener gets null, and isPreLoading is cleared.
                    notifyLoadResult(preLoadListener, type, null);
                }

                @Override
                public void onFeedObLoad(List<TTFeedOb> ads) {
                    String position = AdUtil.getReportPosition(type);
                    TTFeedOb returnObject = null;
                    if (ads != null && !ads.isEmpty()) {
                        // With requestOne, ads[0] goes to the listener and only the rest are
                        // cached. Through requestAdForPlot, adList is null, so only ads[0] is used
                        // and any extra ads are dropped.
                        if (requestOne) {
                            returnObject = ads.get(0);
                            if (adList != null) {
                                for (int index = 1; index < ads.size() && adList.size() < maxCount; index++) {
                                    AdTagCacheManager.getInstance().addTag(2, type);
                                    adList.add(ads.get(index));
                                }
                            }
                        } else {
                            if (adList != null) {
                                // Appends until the list holds maxCount. For example, with
                                // maxCount 3, 1 ad already cached and 3 returned, only the first
                                // two are added. Each add records a tag that the take paths
                                // remove.
                                for (int index = 0; index < ads.size() && adList.size() < maxCount; index++) {
                                    AdTagCacheManager.getInstance().addTag(2, type);
                                    adList.add(ads.get(index));
                                }
                            }
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        // Fill is reported for every returned ad, whether cached, handed out or
                        // dropped, while the debug dump is built only in debug.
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
                            SLog.d("PangolinAdManager", "PangolinAdLoader onFeedAdLoad success size:" + (adList != null ? adList.size() : 0)
                                    + " list:" + stringBuilder.toString() + " type:" + type + " isRequest:" + requestOne + " adsSize:" + ads.size());
                        }
                    } else {
                        if (AdConstants.isDebug) {
                            SLog.d("PangolinAdManager", "PangolinAdLoader onFeedAdLoad failure ads is null! type:" + type + " isRequest:" + requestOne + " adsSize: 0");
                        }
                    }
                    // Reached on success and on an empty result, with the count of ads returned,
                    // or 0.
                    ReportUtil.reportAdLoadState(new ReportInfo().setFrom("2").setPosition(position).setType("3").setSlotId(mCodeId).setErrorMsg(null).setCode(0 + "").setCount((ads != null ? ads.size() : 0) + ""));
                    // returnObject is non-null only when requestOne was set and an ad arrived.
                    notifyLoadResult(preLoadListener, type, returnObject);
                }
            });
        } catch (Throwable throwable) {
            // Any Throwable from loadFeedOb is caught here, including a NullPointerException from
            // a null mTTAdNative passed by requestAdForPlot. It is posted to the crash reporter
            // and the listener gets null.
            CrashReport.postCatchedException(throwable);
            notifyLoadResult(preLoadListener, type, null);
        }

    }

    /**
     * 移除该广告位缓存中的第一个广告
     */
    public void removeCachedAd(AdConstants.AdPlot adPlot) {
        // Plots without a case, such as VIDEO_STRIPE, leave every cache as it is. A null adPlot
        // throws, since a switch on a null enum does.
        switch (adPlot) {
            case VIDEO_FEED:
                removeFirstAd(feedCache);
                break;
            case VIDEO_DETAIL:
                removeFirstAd(detailCache);
                break;
            case SMALL_VIDEO_FEED:
                removeFirstAd(smallFeedCache);
                break;
            case VIDEO_END_FEED:
                removeFirstAd(endFeedCache);
                break;
            case VIDEO_END_DETAIL:
                removeFirstAd(endDetailCache);
                break;
            case SMALL_VIDEO_CONTENT:
                removeFirstAd(smallContentCache);
                break;
        }
    }

    private void removeFirstAd(List<TTFeedOb> cacheList) {
        // Does nothing on an empty list; otherwise the head is dropped whether or not it is still
        // valid.
        if (ListUtils.isIndexValid(0, cacheList)) cacheList.remove(0);
    }

}
