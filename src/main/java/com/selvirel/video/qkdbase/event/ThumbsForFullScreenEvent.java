/*
 * Built through newInstance() and setters that each return the same object, so one expression can
 * set both the video id and the like state; fields left unset read as false and null.
 */
package com.selvirel.video.qkdbase.event;

/**
 * Tells the full-screen player the like state of a video.
 */
public class ThumbsForFullScreenEvent {

    private boolean thumbs;
    private String videoId;

    public static ThumbsForFullScreenEvent newInstance() {
        return new ThumbsForFullScreenEvent();
    }

    public ThumbsForFullScreenEvent setThumbs(boolean thumbs) {
        this.thumbs = thumbs;
        return this;
    }

    public ThumbsForFullScreenEvent setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public boolean isThumbs() {
        return thumbs;
    }

    public String getVideoId() {
        return videoId;
    }
}
