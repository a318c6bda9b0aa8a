/*
 * Gathers the pieces of one notification through a fluent builder: newInstance() followed by
 * setters that each return this, with getters to read them back. All fields start at Java defaults
 * (0, false, null) until set, so a model built with only a title and text has notify id 0, no
 * PendingIntent and no image url. The model only holds values; nothing here checks them or builds
 * the notification itself.
 */
package com.selvirel.video.qkdbase.model;

import android.app.PendingIntent;

/**
 * What a push notification shows and opens; built by PushReceiver, turned into a notification by PushHelper.
 */
public class PushModel {

    private int notifyId;
    private PendingIntent pendingIntent;
    private String title;
    private String text;
    private String imageUrl;
    private boolean useCustomNotify;
    private int playIcon;
    private int operateType;
    private int soundType;

    /**
     * A plain constructor call that lets a chain start from a static call, e.g.
     * PushModel.newInstance().setTitle(t).setText(s).
     */
    public static PushModel newInstance() {
        return new PushModel();
    }

    public int getNotifyId() {
        return notifyId;
    }

    public PushModel setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public PushModel setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PushModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public PushModel setText(String text) {
        this.text = text;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PushModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean isUseCustomNotify() {
        return useCustomNotify;
    }

    public PushModel setUseCustomNotify(boolean useCustomNotify) {
        this.useCustomNotify = useCustomNotify;
        return this;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public PushModel setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
        return this;
    }

    public int getOperateType() {
        return operateType;
    }

    public PushModel setOperateType(int operateType) {
        this.operateType = operateType;
        return this;
    }

    public int getSoundType() {
        return soundType;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a chain and must be
     * called as its own statement.
     */
    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }
}
