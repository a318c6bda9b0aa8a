/*
 * Holds the startup picture address from the config; it is null when the reply omits startup_pic.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 冷启动配置中的图标配置("icon_config"): 启动图
 */
public class IconConfig {
    @SerializedName("startup_pic")
    private String startupPic;

    public String getStartupPic() {
        return startupPic;
    }
}
