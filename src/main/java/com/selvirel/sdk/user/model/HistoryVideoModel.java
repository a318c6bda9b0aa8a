package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * 观看历史中的一条视频
 */
public class HistoryVideoModel {
    @SerializedName("id")
    private String id;
    @SerializedName("content_type")
    private String contentType;// 1 长视频, 其他为小视频

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }
}
