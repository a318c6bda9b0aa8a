package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment on a video.
 */
public class CommentItemModel implements Serializable {

    /**
     * These use the same JSON names as the fields, so they need no annotation.
     */
    private String id;
    private String nickname;
    private String content;
    /** 0 text, 1 voice */
    @SerializedName("comment_type")
    private int commentType;
    @SerializedName("voice_time")
    private int voiceTime;
    @SerializedName("voice_url")
    private String voiceUrl;
    @SerializedName("like_num")
    private int likeNum;
    @SerializedName("has_like")
    private int hasLike;
    /** id of the comment this one was cached under (the replied-to comment), set locally */
    @SerializedName("cache_author_comment_id")
    private String cacheAuthorCommentId;

    /** A copy of the comment, used as the head of its reply list. */
    public static CommentItemModel turnCommentMOdel(CommentItemModel comment) {
        CommentItemModel copy = new CommentItemModel();
        // A field added to the class must be copied here too, or the head silently drops it.
        copy.id = comment.id;
        copy.nickname = comment.nickname;
        copy.content = comment.content;
        copy.commentType = comment.commentType;
        copy.voiceTime = comment.voiceTime;
        copy.voiceUrl = comment.voiceUrl;
        copy.likeNum = comment.likeNum;
        copy.hasLike = comment.hasLike;
        copy.cacheAuthorCommentId = comment.cacheAuthorCommentId;
        return copy;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    /**
     * Any commentType other than 1 is shown as text.
     */
    public boolean isVoice() {
        return commentType == 1;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    /**
     * Only 1 means liked; a missing field reads 0.
     */
    public boolean isLiked() {
        return hasLike == 1;
    }

    /** Marks the comment liked by this user (one more like). */
    public void setLiked() {
        // The guard makes this idempotent: likeNum goes from 5 to 6 once, and repeated calls leave
        // it at 6.
        if (hasLike != 1) {
            hasLike = 1;
            likeNum++;
        }
    }

    public String getCacheAuthorCommentId() {
        return cacheAuthorCommentId;
    }

    public void setCacheAuthorCommentId(String cacheAuthorCommentId) {
        this.cacheAuthorCommentId = cacheAuthorCommentId;
    }
}
