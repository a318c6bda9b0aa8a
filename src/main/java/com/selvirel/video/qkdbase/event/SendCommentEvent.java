package com.selvirel.video.qkdbase.event;

/**
 * Posted when a comment was sent; type 2 carries the sent CommentItemModel in data.
 */
public class SendCommentEvent {

    public int type;
    /**
     * Cast data only when type is 2; otherwise it is an untyped Object.
     */
    public Object data;
}
