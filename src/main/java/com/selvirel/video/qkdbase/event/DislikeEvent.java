package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video was disliked; from names the page (1 small-video detail, 2 a list that gives the position).
 */
public class DislikeEvent {

    private String videoId;
    /**
     * Stays -1 when the event is built from a video id.
     */
    private int videoPosition = -1;
    private final int from;

    public DislikeEvent(String videoId, int from) {
        this.videoId = videoId;
        this.from = from;
    }

    /**
     * videoId stays null when the event is built from a position.
     */
    public DislikeEvent(int videoPosition, int from) {
        this.videoPosition = videoPosition;
        this.from = from;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }
}
