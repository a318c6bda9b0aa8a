package com.selvirel.video.qkdbase.event;

/**
 * Posted when a comment was added; from names the page that posted it (1001 video feed, 1002 small-video detail, 1004 full-screen comments of tab 3),
 * videoPosition the video in that page's list and videoId the video for other lists.
 */
public class CommentAddEvent {

    private final int from;
    private final int videoPosition;
    private final String videoId;

    public CommentAddEvent(int from, int videoPosition, String videoId) {
        this.from = from;
        this.videoPosition = videoPosition;
        this.videoId = videoId;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public String getVideoId() {
        return videoId;
    }
}
