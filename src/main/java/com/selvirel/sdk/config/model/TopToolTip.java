/*
 * Holds a top tip bar as Gson fills it: an id, text, a click value and two int flags that decide
 * whether a click hides the bar and, once it is closed, whether it shows again. There are no
 * setters, so values come only from parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 冷启动配置中的推荐页顶部提示条("top_tooltip")
 */
public class TopToolTip {
    @SerializedName("id")
    private String mId;
    @SerializedName("text")
    private String mText;
    @SerializedName("click")
    private String mClick;
    @SerializedName("is_click_disappear")
    private int mIsClickDisappear;// 1 点击后消失
    @SerializedName("click_disappear_show_type")
    private int mClickDisappearShowType;// 关闭后: 0 不再展示, 1 当天不再展示

    public String getmId() {
        return mId;
    }

    public String getmText() {
        return mText;
    }

    public String getmClick() {
        return mClick;
    }

    public int getmIsClickDisappear() {
        return mIsClickDisappear;
    }

    public int getmClickDisappearShowType() {
        return mClickDisappearShowType;
    }
}
