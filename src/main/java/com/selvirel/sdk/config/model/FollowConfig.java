/*
 * Follow switch read by Gson; isEnabled is true only when enable equals 1, so a missing key
 * disables it.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关注功能开关("follow")
 */
public class FollowConfig implements Serializable {
    @SerializedName("enable")
    private int enable;

    public boolean isEnabled() {
        return enable == 1;
    }
}
