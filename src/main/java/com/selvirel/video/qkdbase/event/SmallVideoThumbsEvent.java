package com.selvirel.video.qkdbase.event;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Posted when a small video was liked or unliked on its detail page, so the lists holding it follow.
 */
public class SmallVideoThumbsEvent {

    private final String videoId;
    private final boolean thumbs;

    public SmallVideoThumbsEvent(String videoId, boolean thumbs) {
        this.videoId = videoId;
        this.thumbs = thumbs;
    }

    public boolean isThumbs() {
        return thumbs;
    }

    /** The index of this video in {@code list}, or -1. */
    public int getVideoPositionInArray(List<VideoItemModel> list) {
        // A null list gives -1. When the id appears twice, the first match wins. TextUtils.equals
        // also lets two null ids match.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (TextUtils.equals(videoId, list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
