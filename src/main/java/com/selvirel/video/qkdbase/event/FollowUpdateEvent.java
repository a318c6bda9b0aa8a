package com.selvirel.video.qkdbase.event;

/**
 * Posted when the new videos of a followed author were seen, so follow lists drop its "updated" mark.
 */
public class FollowUpdateEvent {

    private final String authorId;

    /**
     * The author id is fixed at construction and never changes afterwards.
     */
    public FollowUpdateEvent(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorId() {
        return authorId;
    }
}
