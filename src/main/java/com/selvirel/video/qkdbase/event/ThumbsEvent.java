package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video in a list was liked or unliked: videoPosition in the poster's list, videoId for other lists.
 */
public class ThumbsEvent {

    private final int videoPosition;
    private final boolean thumbs;
    private final String videoId;

    public ThumbsEvent(int videoPosition, boolean thumbs, String videoId) {
        this.videoPosition = videoPosition;
        this.thumbs = thumbs;
        this.videoId = videoId;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isThumbs() {
        return thumbs;
    }

    public String getVideoId() {
        return videoId;
    }
}
