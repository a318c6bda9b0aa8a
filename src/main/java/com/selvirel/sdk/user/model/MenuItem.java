/*
 * Gson-mapped menu entry from the server, with display text, icon, target address and two integer
 * flags.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * "我的"页服务端下发的菜单项
 */
public class MenuItem {
    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    @SerializedName("need_login")
    private int needLogin;
    @SerializedName("is_qapp_sdk")
    private int isQappSdk;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The raw integer is returned as is, unlike isQappSdk, so callers decide what any nonzero
     * value means.
     */
    public int getNeedLogin() {
        return needLogin;
    }

    public boolean isQappSdk() {
        // Only exactly 1 counts as true. 0, any other number, or a missing key (the field keeps
        // its default 0) gives false.
        return isQappSdk == 1;
    }
}
