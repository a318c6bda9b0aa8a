/*
 * Response wrapper mapping the data key to ColdStartModel; getData returns null if the reply lacks
 * it.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * 冷启动配置接口(/app/coldStart)的返回
 */
public class ColdStartResponse extends Response {
    @SerializedName("data")
    private ColdStartModel data;

    public ColdStartModel getData() {
        return data;
    }
}
