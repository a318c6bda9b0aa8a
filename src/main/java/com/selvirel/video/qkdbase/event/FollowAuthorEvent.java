/*
 * Event for following or unfollowing an author, built with newInstance. setIsError returns the
 * same event for chaining, and the error flag stays false unless it is set.
 */
package com.selvirel.video.qkdbase.event;

/**
 * Posted when an author was followed or unfollowed (isError: the request failed).
 */
public class FollowAuthorEvent {

    private String mAuhorId;
    private boolean mIsFollow;
    private boolean isError;

    public static FollowAuthorEvent newInstance(boolean isFollow, String authorId) {
        FollowAuthorEvent event = new FollowAuthorEvent();
        event.mIsFollow = isFollow;
        event.mAuhorId = authorId;
        return event;
    }

    public FollowAuthorEvent setIsError(boolean isError) {
        this.isError = isError;
        return this;
    }

    public String getmAuhorId() {
        return mAuhorId;
    }

    public boolean ismIsFollow() {
        return mIsFollow;
    }

    public boolean isError() {
        return isError;
    }
}
