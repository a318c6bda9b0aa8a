/*
 * Response wrapper whose data key Gson maps to CardResponseBody; getData is null when the key is
 * absent.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * 运营弹窗(视频卡片)接口的返回
 */
public class CardResponse extends Response {
    @SerializedName("data")
    private CardResponseBody data;

    public CardResponseBody getData() {
        return data;
    }
}
