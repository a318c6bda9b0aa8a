/*
 * Holds author data as Gson parses it, and Room also stores the non-@Ignore fields in chat_author,
 * one row per chat_id. Without @ColumnInfo a column takes the field's name, while @SerializedName
 * sets the JSON key. So sign lives in the description column, and lastFollowTip and lastModify
 * have no set JSON key. Int flags are read as booleans through helpers that count only 1 as true.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 作者; 聊天联系人的部分字段存于 UserSimpleDataDatabase 的 chat_author 表
 */
@Entity(tableName = "chat_author")
public class Author implements Serializable {
    @SerializedName("nickname")
    private String nickname;
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "chat_id")
    @SerializedName("chat_id")
    private String chatId = "";
    @SerializedName("avatar")
    private String avatar;
    @ColumnInfo(name = "description")
    @SerializedName("description")
    private String sign;
    /**
     * Gson keeps this default when the key is missing, so such an author counts as not followed.
     */
    @ColumnInfo(name = "has_follow")
    @SerializedName("has_follow")
    private int hasFollow = 2;// 1 已关注, 2 未关注
    @ColumnInfo(name = "last_follow_tip")
    private long lastFollowTip;
    @ColumnInfo(name = "last_modify")
    private long lastModify;
    @SerializedName("distance")
    private String distance;
    @ColumnInfo(name = "is_anchor")
    @SerializedName("is_anchor")
    private int isAnchor;
    @ColumnInfo(name = "anchor_id")
    @SerializedName("anchor_id")
    private String anchorId;
    @ColumnInfo(name = "is_broad")
    @SerializedName("is_broad")
    private int isBroad;
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("content_types")
    private String contentTypes;// 作者发布的内容类型, 如 "1,3"
    @SerializedName("has_update")
    private int hasUpdate;

    @Ignore
    @SerializedName("id")
    private String id;
    @Ignore
    @SerializedName("follow_count")
    private String followCount;
    @Ignore
    @SerializedName("is_hot_broad")
    private int isHotBroad;
    @Ignore
    private int itemType;// 列表中的条目类型: 2 作者, 3 更多

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @NonNull
    public String getChatId() {
        return chatId;
    }

    /**
     * A null chatId would break the table's NOT NULL primary key on insert.
     */
    public void setChatId(@NonNull String chatId) {
        this.chatId = chatId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    /**
     * Only 1 means followed; the default 2 and 0 both read false.
     */
    public boolean hasFollow() {
        return hasFollow == 1;
    }

    public long getLastFollowTip() {
        return lastFollowTip;
    }

    public void setLastFollowTip(long lastFollowTip) {
        this.lastFollowTip = lastFollowTip;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public int getIsBroad() {
        return isBroad;
    }

    public void setIsBroad(int isBroad) {
        this.isBroad = isBroad;
    }

    /**
     * Only 1 gives true; isBroadingAnchor additionally requires isAnchor to be 1.
     */
    public boolean isBroad() {
        return isBroad == 1;
    }

    // 是主播且正在直播
    public boolean isBroadingAnchor() {
        // Both flags must be exactly 1: isAnchor 1 with isBroad 0 gives false.
        return isAnchor == 1 && isBroad == 1;
    }

    public boolean isHotBroad() {
        return isHotBroad == 1;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getContentTypes() {
        return contentTypes;
    }

    public void setContentTypes(String contentTypes) {
        this.contentTypes = contentTypes;
    }

    public int getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(int hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    /**
     * Only 1 means updated; 0 or any other value reads false.
     */
    public boolean hasUpdate() {
        return hasUpdate == 1;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
