/*
 * Gson maps the JSON "data" object to AdConfig2, whose "ad_config" field maps to AdConfigModel2;
 * either getter returns null when its key is missing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * 广告配置接口的返回
 */
public class AdConfigResponse extends Response {
    @SerializedName("data")
    private AdConfig2 data;

    public AdConfig2 getData() {
        return data;
    }

    public static class AdConfig2 {
        @SerializedName("ad_config")
        private AdConfigModel2 adConfig;

        public AdConfigModel2 getAdConfig() {
            return adConfig;
        }
    }
}
