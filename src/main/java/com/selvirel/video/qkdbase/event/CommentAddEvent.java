package com.selvirel.video.qkdbase.event;

/**
 * Posted when a comment was added; from names the page that posted it (1001 video feed, 1002 small-video detail, 1004 full-screen comments of tab 3).
 */
public class CommentAddEvent {

    private final int from;
    private final int videoPosition;

    /**
     * from is not checked against the listed codes. videoPosition is the item's index in that
     * page's list.
     */
    public CommentAddEvent(int from, int videoPosition) {
        this.from = from;
        this.videoPosition = videoPosition;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }
}
