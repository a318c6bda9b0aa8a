/*
 * Holds the helpers shared by the ad binding code. They reset per-list load counters in SpUtil,
 * pick a substitute ad source from AdManager2's slot config and rebind a holder with it, and map a
 * slot to its report code. They also read cover URLs and validity from CPC, Pangolin (TTFeedOb)
 * and GDT (NativeUnifiedADData) ad data, and reset or animate ad views. All methods are static and
 * the class has no fields. The only state they change is the SpUtil counters and the fields
 * written on the passed model.
 */
package com.selvirel.video.qkdbase.ad.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.ttshell.sdk.api.TTFeedOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.model.TTObImage;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/**
 * 广告公共方法：来源和上报位置编码、穿山甲广告的取值与校验、广告控件的状态
 */
public class AdUtil {

    /**
     * 广告系统启动、新的一屏列表加载后：各列表的广告加载次数从头计
     */
    public static void init() {
        resetAdState();
    }

    /**
     * Writes 0 under the video feed, small-video feed and small-video detail counter keys, and
     * touches no other key.
     */
    public static void resetAdState() {
        SpUtil.put(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, 0);
        SpUtil.put(AdConstants.SMALL_FEED_LOAD_TIMES_KEY, 0);
        SpUtil.put(AdConstants.SMALL_DETAIL_LOAD_TIMES_KEY, 0);
    }

    /**
     * 上报用的前一个来源，-99 表示没有
     */
    public static String getFromEx(int from) {
        // Returns the number as text only, so 3 gives "3" and a -99 passed in comes back as "-99".
        return String.valueOf(from);
    }

    /**
     * 替补来源：该广告位配置里排在最前的其它可用来源，没有时为 -99
     */
    public static int getSubstituteFrom(int from, AdConstants.AdPlot plot) {
        // Walks the slot's configured list in order and returns the first source that differs from
        // from and is not denied. For example, with list [3,2,1], from=2 and the permission
        // missing, it skips 3 and 2 and returns 1. A null list gives -99.
        List<AdItemModel2> list = AdManager2.getInstance().getAdList(plot);
        if (list != null) {
            for (AdItemModel2 item : list) {
                if (item.getAdFrom() != from && !isPermissionDenied(item.getAdFrom())) {
                    return item.getAdFrom();
                }
            }
        }
        return -99;
    }

    /**
     * 来源 src 没有取到信息流广告：换替补来源重新绑定，每条广告只替补一次
     */
    public static void loadFallbackAd(OnAdActionListener listener, AdBaseViewHolder holder, VideoItemModel model,
                                      Map<IAdActionView, TTObAppDownloadListener> downloadListeners, int src, String fromEx,
                                      AdConstants.AdPlot plot, SparseArray<SoftReference<NativeUnifiedADData>> cache) {
        int substitute = getSubstituteFrom(src, plot);
        String savedFrom = model != null ? model.getAdSaveFromEX() : null;
        // Gives up when there is no holder or model, when no substitute exists, or when the model
        // already carries a saved source other than "-99". That last case means a substitution
        // already happened.
        if (holder == null || model == null || substitute == -99 || (savedFrom != null && !savedFrom.equals("-99"))) {
            return;
        }
        // Marks the model with the new source and saves the failed source as text, which blocks a
        // second fallback on this model. It also drops the old ad data.
        model.setAdFrom(substitute);
        model.setAdSaveFromEX(getFromEx(src));
        model.setAdData(null);
        // Only list and small-video holders are rebound. Any other holder type keeps the model
        // changes but is not bound again.
        if (holder instanceof AdListViewHolder) {
            AdManager2.getInstance().bindListAd(substitute, (AdListViewHolder) holder, model, downloadListeners, listener, fromEx, cache);
        } else if (holder instanceof AdSmallVideoHolder) {
            AdManager2.getInstance().bindSmallVideoAd(substitute, (AdSmallVideoHolder) holder, model, downloadListeners, listener, fromEx);
        }
    }

    /**
     * 广点通(3)需要手机状态和存储权限
     */
    public static boolean isPermissionDenied(int from) {
        // Only source 3 can be denied, so every other source returns false whatever the permission
        // flag says.
        return from == 3 && !TestEnvironmentUtil.permissionGranted;
    }

    /**
     * 上报的广告位置编码（7 为锁屏信息流，由调用处判断）
     */
    public static String getReportPosition(AdConstants.AdPlot plot) {
        // A null slot, or any slot not listed below, gives null, and code 7 is never returned
        // here.
        if (plot == null) {
            return null;
        }
        switch (plot) {
            case VIDEO_FEED:
                return "1";
            case VIDEO_DETAIL:
                return "2";
            case SMALL_VIDEO_FEED:
                return "3";
            case SMALL_VIDEO_DETAIL:
                return "4";
            case VIDEO_END_FEED:
                return "5";
            case VIDEO_END_DETAIL:
                return "6";
            case SMALL_VIDEO_CONTENT:
                return "8";
            case SPLASH:
                return "9";
            case VIDEO_STRIPE:
                return "10";
            case PERSONAL:
                return "11";
            default:
                return null;
        }
    }

    /**
     * 广告测试模式：CPC 广告标题前加来源，便于测试辨认（其他来源的数据由 SDK 持有，不可改）
     */
    public static void handleTestAd(int adFrom, Object adData) {
        // Other data types, and a CPC response without iCliBundle, are left unchanged. Each call
        // adds the prefix again, so two calls with source 1 give "[1][1]title".
        if (adData instanceof CpcResponse && ((CpcResponse) adData).iCliBundle != null) {
            ((CpcResponse) adData).iCliBundle.title = "[" + adFrom + "]" + ((CpcResponse) adData).iCliBundle.title;
        }
    }

    public static void resetHolder(AdBaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Clears the click handler, empties and hides the banner, and sets the detail text empty,
        // so a recycled holder keeps nothing visible from its previous ad.
        holder.itemView.setOnClickListener(null);
        if (holder.getAdBanner() != null) {
            holder.getAdBanner().removeAllViews();
            holder.getAdBanner().setVisibility(View.GONE);
        }
        holder.setDetailText("");
    }

    public static void startLoading(TextView loadingView) {
        // There is no null check here, so callers must pass a view.
        loadingView.setText("广告加载中…");
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 内容广告的"看视频"控件记下所在视频(tag)和广告标题(无障碍描述)
     */
    public static void bindWatchView(View watchView, String videoId, String adTitle) {
        if (watchView == null) {
            return;
        }
        watchView.setTag(videoId);
        watchView.setContentDescription(adTitle);
        // A null or empty videoId hides the control, so "" gives GONE.
        watchView.setVisibility(TextUtils.isEmpty(videoId) ? View.GONE : View.VISIBLE);
    }

    /**
     * 记下操作按钮当前绑定的广告，下载状态回来时据此判断按钮是否已被复用
     */
    public static void setViewTag(TextView view, String tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    public static void resetView(View view) {
        if (view == null) {
            return;
        }
        // Cancels any running fade or slide first, so it cannot overwrite the reset alpha or
        // translation afterwards.
        view.animate().cancel();
        view.setTranslationY(0);
        view.setAlpha(1f);
        view.setVisibility(View.GONE);
    }

    public static void prepareAdView(View view) {
        if (view == null) {
            return;
        }
        // Cancelling also stops a pending fade-out whose end action would otherwise hide the view
        // again.
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * @param hide true 淡出后隐藏，false 显示并淡入
     */
    public static void animateView(boolean hide, View view, long duration) {
        if (view == null) {
            return;
        }
        // Cancelling first means a replaced fade-out never runs its end action, so a view being
        // shown is not hidden midway.
        view.animate().cancel();
        if (hide) {
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE)).start();
        } else {
            // Starting from alpha 0 makes the fade-in run the full duration even when the view was
            // partly visible.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration).start();
        }
    }

    public static void hideStripeAd(View adView) {
        // Stripe views hide through hiddenAdView, which also cancels their slide. Other views are
        // just set GONE, and null is ignored.
        if (adView instanceof FeedStripeAdView) {
            ((FeedStripeAdView) adView).hiddenAdView();
        } else if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * 广告条目的封面：各来源的大图，没有时用图标
     */
    public static String getAdCoverUrl(VideoItemModel model) {
        // The order differs by source. CPC takes the first bmpurlarr entry, and Pangolin takes the
        // first image or else its icon. GDT takes the first image-list entry for pattern type 3,
        // and otherwise imgUrl, falling back to the icon URL. Unknown data types give null.
        Object adData = model == null ? null : model.getAdData();
        if (adData instanceof CpcResponse) {
            CpcResponse response = (CpcResponse) adData;
            return response.iCliBundle != null && response.iCliBundle.bmpurlarr != null && response.iCliBundle.bmpurlarr.length > 0
                    ? response.iCliBundle.bmpurlarr[0] : null;
        }
        if (adData instanceof TTFeedOb) {
            TTFeedOb ad = (TTFeedOb) adData;
            if (ListUtils.isValidIndex(0, ad.getImageList()) && ad.getImageList().get(0) != null) {
                return ad.getImageList().get(0).getImageUrl();
            }
            return ad.getIcon() != null ? ad.getIcon().getImageUrl() : null;
        }
        if (adData instanceof NativeUnifiedADData) {
            NativeUnifiedADData ad = (NativeUnifiedADData) adData;
            // Only pattern type 3 reads the image list. Other types use the single image URL, or
            // the icon URL when that is empty.
            if (ad.getAdPatternType() == 3 && ListUtils.isValidIndex(0, ad.getImgList())) {
                return ad.getImgList().get(0);
            }
            return !TextUtils.isEmpty(ad.getImgUrl()) ? ad.getImgUrl() : ad.getIconUrl();
        }
        return null;
    }

    //===== 穿山甲广告 =====

    /**
     * 上报类型：1 图片，2 视频
     */
    public static String getAdType(TTFeedOb ad) {
        // A null ad counts as an image and gives "1".
        return ad != null && isVideoMode(ad.getImageMode()) ? "2" : "1";
    }

    /**
     * 展示的标题：广告描述，没有时用标题
     */
    public static String getAdTitle(TTFeedOb ad) {
        if (ad == null) {
            return "";
        }
        // A null or empty description falls back to the title, which may itself be null.
        return !TextUtils.isEmpty(ad.getDescription()) ? ad.getDescription() : ad.getTitle();
    }

    /**
     * 有文字，并且有可显示的图片或视频
     */
    public static boolean isAdValid(TTFeedOb ad) {
        // At least one of title and description must be non-empty.
        if (ad == null || (TextUtils.isEmpty(ad.getTitle()) && TextUtils.isEmpty(ad.getDescription()))) {
            return false;
        }
        // Video ads pass without any image check.
        if (isVideoMode(ad.getImageMode())) {
            return true;
        }
        // Non-video ads use the first image if there is one, else the icon. An empty image list
        // plus an icon with a URL is therefore valid.
        TTObImage image = ListUtils.isValidIndex(0, ad.getImageList()) ? ad.getImageList().get(0) : ad.getIcon();
        return image != null && !TextUtils.isEmpty(image.getImageUrl());
    }

    private static boolean isVideoMode(int imageMode) {
        // Modes 5 and 15 are the only ones that getAdType and isAdValid treat as video.
        return imageMode == 5 || imageMode == 15;
    }
}
