package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

import java.io.Serializable;

/**
 * Reply to sending a comment: the comment as stored, or forbidden telling why the user may not comment.
 */
public class SendCommentResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Raw int as sent; it is also 0 when the field is missing.
         */
        private int forbidden;
        private CommentItemModel comment;

        public int getForbidden() {
            return forbidden;
        }

        /**
         * Null when the server sends no comment object.
         */
        public CommentItemModel getComment() {
            return comment;
        }
    }
}
