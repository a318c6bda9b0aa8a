package com.selvirel.video.qkdbase.event;

/**
 * Comment event, received by CommentPresenter.
 */
public class CommentEvent {
}
