package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/**
 * The replies to one comment, as CommentDetailPresenter drives it. The lists given are the comment (when known)
 * followed by all its replies loaded so far; commentId is the comment replied to.
 */
public interface ICommentDetailView {

    /** The prompt of the reply bar. */
    void setReplyText(String text);

    /**
     * A page failed or came without data; the list is kept as it was.
     */
    void showLoadError(String message);

    /** A page arrived and more follow. */
    void showComments(List<CommentItemModel> list, int page, String commentId);

    /** The last page arrived (or more were asked for after it). */
    void showLastComments(List<CommentItemModel> list, int page, String commentId);

    /**
     * The new reply is already in the list, under the head comment.
     */
    void onCommentSent(CommentItemModel comment, String commentId);

    /** A reply or a like failed with the backend's code and message. */
    void onCommentFailed(String code, String message);

    /**
     * The backend set a nonzero forbidden value, and no reply was added.
     */
    void showForbiddenDialog(SendCommentResponse response);
}
