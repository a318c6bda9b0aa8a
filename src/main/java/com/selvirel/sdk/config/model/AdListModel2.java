/*
 * Per-slot ad configuration filled by Gson. Int flags are turned into booleans by comparing them
 * with 1. The play-second fields keep their initializers when the JSON omits them, because the
 * class has an implicit no-arg constructor that Gson can run.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一个广告位的配置: 广告来源列表和开屏展示规则
 */
public class AdListModel2 {
    @SerializedName("enable")
    private int enable;
    @SerializedName("ad_list")
    private List<AdItemModel2> adList;
    @SerializedName("splash_url_list")
    private List<AdItemModel2> splashUrlList;// 网址开屏
    /**
     * The defaults of 5, 3 and 3 seconds apply only when the key is missing; an explicit 0 in the
     * JSON overrides them.
     */
    @SerializedName("splash_ad_play_seconds")
    private int splashAdPlaySeconds = 5;
    @SerializedName("content_ad_play_seconds")
    private int contentAdPlaySeconds = 3;
    @SerializedName("stripe_play_seconds")
    private int stripePlaySeconds = 3;
    @SerializedName("splash_ad_show_by_register")
    private int splashAdShowByRegister;// 1 按注册天数控制开屏, 0 按启动次数
    @SerializedName("splash_ad_register_days")
    private int splashAdRegisterDays;
    @SerializedName("splash_ad_launch_times")
    private int splashAdLaunchTimes;
    @SerializedName("splash_ad_launch_interval")
    private int splashAdLaunchInterval;
    @SerializedName("splash_ad_max_times_pre_day")
    private int splashAdMaxTimesPreDay;

    /**
     * Only exactly 1 enables the slot; 0, a missing key or any other value disables it.
     */
    public boolean isAdUseable() {
        return enable == 1;
    }

    public List<AdItemModel2> getAdList() {
        return adList;
    }

    public List<AdItemModel2> getSplashUrlList() {
        return splashUrlList;
    }

    public int getSplashAdPlaySeconds() {
        return splashAdPlaySeconds;
    }

    public int getContentAdPlaySeconds() {
        return contentAdPlaySeconds;
    }

    public int getStripePlaySeconds() {
        return stripePlaySeconds;
    }

    /**
     * Selects between the register-days rule and the launch-times rule; the getters below return
     * the raw counts without validation.
     */
    public boolean splashAdShowByRegister() {
        return splashAdShowByRegister == 1;
    }

    public int getSplashAdRegisterDays() {
        return splashAdRegisterDays;
    }

    public int getSplashAdLaunchTimes() {
        return splashAdLaunchTimes;
    }

    public int getSplashAdLaunchInterval() {
        return splashAdLaunchInterval;
    }

    public int getSplashAdMaxTimesPreDay() {
        return splashAdMaxTimesPreDay;
    }
}
