package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment on a video.
 */
public class CommentItemModel implements Serializable {

    private String id;
    /** id of the comment this one was cached under (the replied-to comment), set locally */
    @SerializedName("cache_author_comment_id")
    private String cacheAuthorCommentId;

    /** A copy of the comment, used as the head of its reply list. */
    public static CommentItemModel turnCommentMOdel(CommentItemModel comment) {
        CommentItemModel copy = new CommentItemModel();
        copy.id = comment.id;
        copy.cacheAuthorCommentId = comment.cacheAuthorCommentId;
        return copy;
    }

    public String getId() {
        return id;
    }

    public String getCacheAuthorCommentId() {
        return cacheAuthorCommentId;
    }

    public void setCacheAuthorCommentId(String cacheAuthorCommentId) {
        this.cacheAuthorCommentId = cacheAuthorCommentId;
    }
}
