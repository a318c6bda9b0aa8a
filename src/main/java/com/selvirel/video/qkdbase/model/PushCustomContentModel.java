/*
 * Mirrors the JSON of a push payload for Gson: fields map by name, and SerializedName gives the
 * snake_case keys for the image, operate type and play icon. Title, channel type and notification
 * id can be changed after parsing; the other fields are only read. Missing numeric keys leave 0,
 * and missing string keys leave null.
 */
package com.selvirel.video.qkdbase.model;

import com.google.gson.annotations.SerializedName;

/**
 * A push message's payload, parsed from the message JSON.
 */
public class PushCustomContentModel {

    private String id;
    private String title;
    private String desc;
    @SerializedName("big_image")
    private String bigImage;
    private int layout;
    @SerializedName("operate_type")
    private int operateType;
    @SerializedName("play_icon")
    private int playIcon;
    private int sound;
    /** the route a tap opens, such as qkan://app/video_detail?id=... */
    private String url;
    private String pushChannelType;
    /**
     * Gson creates the object through its no-argument constructor, so a payload without this key
     * keeps -1 until setNotificationId runs.
     */
    private int notificationId = -1;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBigImage() {
        return bigImage;
    }

    public int getLayout() {
        return layout;
    }

    public int getOperateType() {
        return operateType;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public int getSound() {
        return sound;
    }

    public String getUrl() {
        return url;
    }

    public String getPushChannelType() {
        return pushChannelType;
    }

    public void setPushChannelType(String pushChannelType) {
        this.pushChannelType = pushChannelType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public String toString() {
        // Lists every field for logging; string fields sit in single quotes, so a null prints as
        // 'null' and cannot be told apart from that literal text.
        return "PushCustomContentModel{id='" + id + "', title='" + title + "', desc='" + desc + "', bigImage='" + bigImage
                + "', layout=" + layout + ", operateType=" + operateType + ", playIcon=" + playIcon + ", sound=" + sound
                + ", url='" + url + "', pushChannelType='" + pushChannelType + "', notificationId=" + notificationId + "}";
    }
}
