/*
 * Carries one recommended author's profile as filled by Gson from the JSON keys named in its
 * annotations, and is Serializable so the object can be handed on whole. It implements
 * MultiItemEntity so a multi-item list adapter can place it among other entries. getItemType
 * returns the same constant for every instance, which selects the author layout. The accessors
 * only read and write fields and apply no checks.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendVideoAuthor implements MultiItemEntity, Serializable{
    /**
     * The view type this class reports. Other entity types shown in the same adapter list need
     * different values for their rows to be told apart.
     */
    public static final int TYPE_RECOMMEND_AUTHOR = 13;

    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("description")
    private String description;
    @SerializedName("manage_type")
    private String manageType;
    /**
     * isAnchor, isBroad and isMatch are stored as the raw integers from JSON. When a key is
     * missing, the field keeps the int default of 0.
     */
    @SerializedName("is_anchor")
    private int isAnchor;
    @SerializedName("anchor_id")
    private String anchorId;
    @SerializedName("is_broad")
    private int isBroad;
    @SerializedName("wemedia_type")
    private int wemediaType;// 作者类型
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("soc_type")
    private String socType;
    @SerializedName("is_match")
    private int isMatch;
    @SerializedName("follow_count")
    private int followCount;//作者的粉丝数
    @SerializedName("distance")
    private String distance;//作者的距离 有可能为空 需作特殊判断
    @SerializedName("video_count")
    private int videoCount;//作者的视频数
    /**
     * The initializer runs in the implicit no-arg constructor that Gson uses, so a response
     * without "has_follow" leaves "2", and a present key replaces it. The value is kept as a
     * string code, not a boolean.
     */
    @SerializedName("has_follow")
    private String hasFollow = "2";
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManageType() {
        return manageType;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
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

    public int getWemediaType() {
        return wemediaType;
    }

    public void setWemediaType(int wemediaType) {
        this.wemediaType = wemediaType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSocType() {
        return socType;
    }

    public void setSocType(String socType) {
        this.socType = socType;
    }

    public int getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(int isMatch) {
        this.isMatch = isMatch;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(String hasFollow) {
        this.hasFollow = hasFollow;
    }

    /**
     * Ignores every field value and always returns 13, so each author entry uses one layout
     * whatever its type, follow state or counts.
     */
    @Override
    public int getItemType() {
        return TYPE_RECOMMEND_AUTHOR;
    }

}
