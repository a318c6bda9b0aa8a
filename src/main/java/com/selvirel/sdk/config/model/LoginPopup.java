/*
 * Login popup rules filled by Gson. The on/off fields become true only when exactly 1, while
 * playCount and dayLimit are returned raw, so the meaning of 0 noted on those fields is left to
 * callers.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AB 配置中的登录弹窗配置("login_popup")
 */
public class LoginPopup implements Serializable {
    @SerializedName("enable")
    private int enable;// 1 开启
    @SerializedName("start")
    private int start;// 1 启动后弹出
    @SerializedName("play_count")
    private int playCount;// 看完几个视频后弹出, 0 不弹
    @SerializedName("like")
    private int like;// 1 未登录点赞时弹出
    @SerializedName("day_limit")
    private int dayLimit;// 每天最多弹出次数, 0 不限

    public boolean isEnabled() {
        return enable == 1;
    }

    public boolean isStartEnabled() {
        return start == 1;
    }

    public int getPlayCount() {
        return playCount;
    }

    public boolean isLikeEnabled() {
        return like == 1;
    }

    /**
     * No clamp: a negative limit is passed through as sent.
     */
    public int getDayLimit() {
        return dayLimit;
    }
}
