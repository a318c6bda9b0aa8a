/*
 * Response wrapper mapping data to HeartModel; getData returns null when the reply omits it.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * 心跳接口的返回(红点等)
 */
public class HeartResponse extends Response {
    @SerializedName("data")
    private HeartModel data;

    public HeartModel getData() {
        return data;
    }
}
