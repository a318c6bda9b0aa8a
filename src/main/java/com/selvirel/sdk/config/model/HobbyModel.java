/*
 * Gson-filled tip config; the counts default to 0 when missing, and a null hobbyList means no
 * cards were sent.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 冷启动配置中的兴趣提示配置("tips_config"): 兴趣卡片, 以及播放几次、看过几条后在推荐流里出现
 */
public class HobbyModel {
    @SerializedName("hobby_list")
    private List<HobbyItemModel> hobbyList;
    /**
     * The thresholds are returned raw; this class applies no check between them.
     */
    @SerializedName("play_count")
    private int playCount;
    @SerializedName("show_count")
    private int showCount;

    public List<HobbyItemModel> getHobbyList() {
        return hobbyList;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getShowCount() {
        return showCount;
    }
}
