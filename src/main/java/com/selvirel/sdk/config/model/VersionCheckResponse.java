/*
 * Adds the "data" body to the shared Response envelope; getData gives null if the answer lacks it.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * 版本检查接口的返回
 */
public class VersionCheckResponse extends Response {
    @SerializedName("data")
    private VersionCheckBody data;

    public VersionCheckBody getData() {
        return data;
    }
}
