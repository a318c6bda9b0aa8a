/*
 * Holds one video channel as read from a response through its Gson-annotated fields: a numeric id,
 * a title, an optional h5url and a sub-channel list taken from the JSON key "second_category".
 * Most of the is... predicates classify the channel only by comparing its id with the fixed ids or
 * id ranges below. The exception is isChannelCanBeCached, which also checks the id against the
 * shared static sDefaultChannelId, as does isRecommend. Their answers therefore change whenever
 * other code reassigns that static.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import com.selvirel.util.ListUtils;

import java.util.List;

public class ChannelModel extends Response {
    /**
     * 关注作者的视频频道
     */
    public static final int CHANNEL_ID_FOLLOWING_AUTHOR_VIDEO = -100;

    /**
     * 推荐频道
     */
    public static final int CHANNEL_ID_RECOMMEND = 255;

    /**
     * 关注频道
     */
    public static final int CHANNEL_ID_ATTENTION = 5000;

    /**
     * 相册频道
     */
    public static final int CHANNEL_ID_ABLUM = 2001;

    /**
     * 2000 is also the literal bound used by isAlbumChannel, which needs ids above it, and by
     * isChannelCanBeCached, which needs ids below it.
     */
    public static final int CHANNEL_ID_OF_VIDEO = 2000;

    /**
     * 小说频道
     */
    public static final int CHANNEL_ID_NOVEL = 3001;

    /**
     * 推荐：详情页频道ID：1995
     */
    public static final int CHANNEL_ID_DETAIL_FEED = 1995;

    /**
     * 精选频道ID：1996
     */
    public static final int CHANNEL_ID_CAREFULLY = 1996;

    /**
     * 推荐：深夜频道ID：1999
     */
    public static final int CHANNEL_ID_DEEP_NIGHT = 1999;

    /**
     * 福利视频
     */
    public static final int CHANNEL_ID_WELFARE_VIDEO = 1998;

    private int id;
    private String title;
    private String h5url;
    /**
     * There is no setter, so only deserialization fills this list, and Gson leaves it null when
     * the key is absent.
     */
    @SerializedName("second_category")
    private List<SubChannelModel> subChannels;

    /**
     * 父频道ID，用来上报
     */
    private int parentChannelId;


    /**
     * 默认频道ID，运行时可变
     */
    public static volatile int sDefaultChannelId = CHANNEL_ID_RECOMMEND;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public List<SubChannelModel> getSubChannels() {
        return subChannels;
    }

    public void setParentChannelId(int parentChannelId) {
        this.parentChannelId = parentChannelId;
    }

    /**
     * Only a positive parent id is reported, as text. The unset default 0, or any negative value,
     * yields null: 255 gives "255", while 0 gives null.
     */
    public String getReportParentChannelId() {
        return parentChannelId > 0 ? String.valueOf(parentChannelId) : null;
    }

    /**
     * A null title and an empty title both skip their term, and so do null and empty h5url values.
     * With id 255 and neither string set, the hash is 31*17+255 = 782. subChannels is left out,
     * which still gives equal objects equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + id;
        if (!TextUtils.isEmpty(title)) {
            hash = 31 * hash + title.hashCode();
        }
        if (!TextUtils.isEmpty(h5url)) {
            hash = 31 * hash + h5url.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses instanceof rather than an exact class check, so an instance of a subclass can
        // compare equal to a ChannelModel.
        if (!(obj instanceof ChannelModel)) {
            return false;
        }
        ChannelModel channelModel = (ChannelModel) obj;
        // TextUtils.equals treats null as equal only to null, so a null title and an empty title
        // make two channels unequal. Sub-channel lists are compared through ListUtils.isSame.
        return this.id == channelModel.getId()
                && TextUtils.equals(this.title, channelModel.title)
                && TextUtils.equals(this.h5url, channelModel.h5url)
                && ListUtils.isSame(this.subChannels, channelModel.subChannels);
    }

    @Override
    public String toString() {
        return "id = " + this.id + ";"
                + "title = " + this.title + ";"
                + "h5url = " + this.h5url;
    }

    public boolean isAlbumChannel() {
        // Both bounds are exclusive, so ids 2001 to 2999 match. 2001 (CHANNEL_ID_ABLUM) counts,
        // while 2000 and 3000 do not, and neither does 3001 (novel).
        return this.id > 2000 && this.id < 3000;
    }

    public boolean isAlbumChannel2001() {
        return CHANNEL_ID_ABLUM == this.id;
    }

    public boolean isRecommendChannel255() {
        return this.id == CHANNEL_ID_RECOMMEND;
    }

    public boolean isNovelChannel() {
        return CHANNEL_ID_NOVEL == this.id;
    }

    public boolean isH5Channel() {
        return !TextUtils.isEmpty(h5url);
    }

    /**
     * Compares against the runtime default, which starts at 255, whereas isFeed always compares
     * against 255. If the default is reassigned to 1996, this becomes true for channel 1996 while
     * isFeed stays true only for 255.
     */
    public boolean isRecommend() {
        return sDefaultChannelId == this.id;
    }

    public boolean isFeed() {
        return CHANNEL_ID_RECOMMEND == this.id;
    }

    public boolean isAttention() {
        return CHANNEL_ID_ATTENTION == this.id;
    }

    public boolean isChannelCanBeCached() {
        // Both tests must hold. With the initial default of 255, only channel 255 passes. Channel
        // -100 is below 2000 but passes only while the default is -100, and an album id such as
        // 2001 can never pass.
        return this.id < 2000 && this.id == sDefaultChannelId;
    }

    public boolean isChannel1996() {
        return CHANNEL_ID_CAREFULLY == this.id;
    }

    public boolean isDeepNight() {
        return this.id == CHANNEL_ID_DEEP_NIGHT;
    }

    public boolean isWelfareVideo() {
        return CHANNEL_ID_WELFARE_VIDEO == this.id;
    }
}
