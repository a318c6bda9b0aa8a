/*
 * Gson-mapped carousel entry of the profile page, holding a picture and the address to open on
 * tap.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * "我的"页轮播图的一项
 */
public class LoopPicItem {
    @SerializedName("click")
    private String click;// 点击打开的网址
    @SerializedName("pic")
    private String pic;// 图片地址

    public String getClick() {
        return click;
    }

    public String getPic() {
        return pic;
    }
}
