/*
 * One recommended video card of the popup, filled by Gson; the getters return raw fields, except
 * isVideo and the formatted like count.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.util.TextUtil;

/**
 * 运营弹窗中推荐的一个视频
 */
public class CardModel {
    @SerializedName("id")
    private String id;
    @SerializedName("content_type")
    private int contentType;// 1 长视频, 其他为小视频
    @SerializedName("category")
    private int category;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("episode")
    private String episode;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbs_num")
    private String thumbsNum;
    @SerializedName("duration")
    private String duration;
    @SerializedName("cover_image")
    private String coverImage;

    /**
     * Only content_type 1 counts as a long video; the 0 left by a missing key falls to small
     * video.
     */
    public boolean isVideo() {
        return contentType == 1;
    }

    public String getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getEpisode() {
        return episode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * thumbs_num arrives as a string and is passed unchanged to TextUtil.formatLikeCount for
     * display; the raw value has no getter.
     */
    public String getFormatThumbsNum() {
        return TextUtil.formatLikeCount(thumbsNum);
    }

    public String getDuration() {
        return duration;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
