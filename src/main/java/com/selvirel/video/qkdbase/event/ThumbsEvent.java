package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video in a list was liked or unliked.
 */
public class ThumbsEvent {

    private final int videoPosition;
    private final boolean thumbs;

    /**
     * The videoPosition is an index into the poster's list and holds only while that list is
     * unchanged.
     */
    public ThumbsEvent(int videoPosition, boolean thumbs) {
        this.videoPosition = videoPosition;
        this.thumbs = thumbs;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isThumbs() {
        return thumbs;
    }
}
