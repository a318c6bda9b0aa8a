package com.selvirel.sdk.video.model.db;

import java.io.Serializable;

/**
 * The record of a video kept for offline watching; built from a feed item by VideoUtil.
 */
public class OfflineVideoEntity implements Serializable {

    public final String videoId;
    public final String title;
    public final String coverUrl;
    public final String url;
    public final boolean smallVideo;

    /**
     * Every field is final and set only here, so a changed video needs a new entity.
     */
    public OfflineVideoEntity(String videoId, String title, String coverUrl, String url, boolean smallVideo) {
        this.videoId = videoId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.url = url;
        this.smallVideo = smallVideo;
    }
}
