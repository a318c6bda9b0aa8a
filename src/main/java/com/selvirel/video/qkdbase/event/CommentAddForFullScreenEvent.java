package com.selvirel.video.qkdbase.event;

/**
 * Posted when a comment was added so the full-screen player refreshes its count.
 */
public class CommentAddForFullScreenEvent {

    private String videoId;

    public static CommentAddForFullScreenEvent newInstance() {
        return new CommentAddForFullScreenEvent();
    }

    /**
     * Returns this so it can be chained after newInstance. videoId is null until this is called.
     */
    public CommentAddForFullScreenEvent setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }
}
