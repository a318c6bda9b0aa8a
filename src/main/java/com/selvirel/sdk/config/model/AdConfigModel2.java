/*
 * Maps the ad part of a JSON config onto fields through Gson's @SerializedName keys. It holds a
 * few numeric limits and flags, one AdListModel2 per ad placement and a FeedAdAction, all exposed
 * through read-only getters. Flags arrive as ints and the boolean getters count only the value 1
 * as on. Field initializers supply defaults when a key is missing, because Gson builds the object
 * through its implicit no-argument constructor.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告配置模型类
 */
public class AdConfigModel2 {
    /**
     * No initializer, so a missing key leaves 0, which isEnable reports as off.
     */
    @SerializedName("enable")
    private int enable;
    /**
     * Defaults to 1, so the icon shows unless the server sends another value; read only through
     * isCpcIconShouldShow.
     */
    @SerializedName("cpc_icon_visibility")
    private int cpcIconVisibility = 1;//cpc广告右上角图标的可见性
    @SerializedName("end_ad_close_time")
    private int endAdCloseTime = 5;//尾页广告可以关闭的时间
    @SerializedName("cpc_substitute")
    private int cpcSubstitute = 0;//插入 CPC 时是否补位,默认不补位
    @SerializedName("cache_valid_time")
    private int cacheValidTime = 0;//广告缓存的有效时间
    @SerializedName("max_ad_pool_size")
    private int maxAdPoolSize = 3;//缓存池中最大广告数量
    @SerializedName("ad_version")
    private String adVersion;

    /**
     * Each placement key is parsed into its own AdListModel2, and a missing key leaves the field
     * null, so every placement getter can return null.
     */
    @SerializedName("video_feed_ad")
    private AdListModel2 videoFeedAd;
    @SerializedName("video_detail_ad")
    private AdListModel2 videoDetailAd;
    @SerializedName("small_video_feed_ad")
    private AdListModel2 smallVideoFeedAd;
    @SerializedName("small_video_detail_ad")
    private AdListModel2 smallVideoDetailAd;
    @SerializedName("video_feed_end_ad")
    private AdListModel2 videoFeedEndAd;
    @SerializedName("video_detail_end_ad")
    private AdListModel2 videoDetailEndAd;
    @SerializedName("small_video_content_ad")
    private AdListModel2 smallVideoContentAd;
    @SerializedName("splash_ad")
    private AdListModel2 splashAd;
    @SerializedName("feed_ad_action")
    private FeedAdAction feedAdAction;
    @SerializedName("pgl_game_ad")
    private AdListModel2 pglGameAd;
    @SerializedName("video_feed_stripe_ad")
    private AdListModel2 videoFeedStripeAd;//首页信息流间插广告
    /**
     * The JSON key mypage_ad fills personalAd and is read through getPersonalAd.
     */
    @SerializedName("mypage_ad")
    private AdListModel2 personalAd;

    /**
     * Compares with exactly 1, so 0, 2 or -1 all give false.
     */
    public boolean isEnable() {
        return enable == 1;
    }

    /**
     * Returns a boolean despite the get prefix: 1 means substitute, and the default 0 or any other
     * number means no substitute.
     */
    public boolean getCpcSubstitute() {
        return cpcSubstitute == 1;
    }

    public int getEndAdCloseTime() {
        return endAdCloseTime;
    }

    public int getCacheValidTime() {
        return cacheValidTime;
    }

    public int getMaxAdPoolSize() {
        return maxAdPoolSize;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public AdListModel2 getVideoFeedAd() {
        return videoFeedAd;
    }

    public AdListModel2 getVideoDetailAd() {
        return videoDetailAd;
    }

    public AdListModel2 getSmallVideoFeedAd() {
        return smallVideoFeedAd;
    }

    public AdListModel2 getSmallVideoDetailAd() {
        return smallVideoDetailAd;
    }

    public AdListModel2 getVideoFeedEndAd() {
        return videoFeedEndAd;
    }

    public AdListModel2 getVideoDetailEndAd() {
        return videoDetailEndAd;
    }

    public AdListModel2 getSmallVideoContentAd() {
        return smallVideoContentAd;
    }

    public AdListModel2 getSplashAd() {
        return splashAd;
    }

    public FeedAdAction getFeedAdAction() {
        return feedAdAction;
    }

    public AdListModel2 getPglGameAd() {
        return pglGameAd;
    }

    public AdListModel2 getVideoFeedStripeAd() {
        return videoFeedStripeAd;
    }

    public AdListModel2 getPersonalAd() {
        return personalAd;
    }

    /**
     * Same rule as the other flags: true only when the value is 1, e.g. 0 hides the icon.
     */
    public boolean isCpcIconShouldShow() {
        return cpcIconVisibility == 1;
    }
}
