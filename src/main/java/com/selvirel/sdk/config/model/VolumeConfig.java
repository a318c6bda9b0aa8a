/*
 * Holds low-volume tip settings with built-in defaults. Gson creates the object through its
 * no-argument constructor, so the initializers run first and any key missing from the JSON keeps
 * its default. For example, an absent volume_too_small_percent leaves 15.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 冷启动配置中的音量过低提示("volume_config")
 */
public class VolumeConfig {
    @SerializedName("volume_too_small_tip_text")
    private String volumeTooSmallTipText = "亲，当前音量较低，调高后观看效果更佳哦";
    @SerializedName("volume_too_small_percent")
    private int volumeTooSmallPercent = 15;
    @SerializedName("volume_too_small_duration")
    private int volumeTooSmallDuration = 3;
    @SerializedName("volume_too_small_count")
    private int volumeTooSmallCount = 3;

    public String getVolumeTooSmallTipText() {
        return volumeTooSmallTipText;
    }

    public int getVolumeTooSmallPercent() {
        return volumeTooSmallPercent;
    }

    public int getVolumeTooSmallDuration() {
        return volumeTooSmallDuration;
    }

    public int getVolumeTooSmallCount() {
        return volumeTooSmallCount;
    }
}
