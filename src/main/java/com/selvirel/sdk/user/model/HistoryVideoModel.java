/*
 * Gson maps each field to its JSON key through @SerializedName, and the getters only read the
 * fields back.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * 观看历史中的一条视频
 */
public class HistoryVideoModel {
    @SerializedName("id")
    private String id;
    /**
     * The type is a string, so the long-video test compares against "1" as text, not as a number.
     */
    @SerializedName("content_type")
    private String contentType;// 1 长视频, 其他为小视频
    @SerializedName("title")
    private String title;
    @SerializedName("cover_image")
    private String coverImage;

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
