package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/**
 * The screen of a video's comments, as CommentPresenter drives it. The lists given are all the comments loaded so far.
 */
public interface ICommentView {

    /** There is no video to show the comments of. */
    void onCommentViewClosed();

    /** A page arrived. */
    void onCommentsLoaded(List<CommentItemModel> list, boolean hasMore, int page);

    /** A load ended; firstId is the newest comment's id (null when there is none). */
    void onCommentsLoadFinished(List<CommentItemModel> list, String firstId);

    /**
     * A page failed or came without data; the loaded list is kept.
     */
    void onCommentsError(String message);

    /** There is no page after {@code page}: the first page is all there is, or the list has ended. */
    void onCommentPageLoaded(List<CommentItemModel> list, int page);

    void onCommentMessage(String message);

    /**
     * The comment is already first in the list.
     */
    void onCommentSent(CommentItemModel comment);

    /**
     * code is the backend's code as text.
     */
    void onSendError(String code, String message);

    /**
     * The backend set a nonzero forbidden value, and nothing was added.
     */
    void onSendForbidden(SendCommentResponse response);
}
