/*
 * Tip bar settings. Unlike the other flag models, isEnable is returned as a raw int rather than a
 * boolean, and an empty instance holds 0, null and 0.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AB 配置中的登录提示条("login_tip")
 */
public class LoginTipModel implements Serializable {
    @SerializedName("is_enable")
    private int isEnable;
    @SerializedName("content")
    private String content;
    @SerializedName("login_style")
    private int loginStyle;// 登录框样式, 0 默认

    public int getIsEnable() {
        return isEnable;
    }

    public String getContent() {
        return content;
    }

    public int getLoginStyle() {
        return loginStyle;
    }
}
