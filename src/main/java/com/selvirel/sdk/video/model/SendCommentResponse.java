package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

import java.io.Serializable;

/**
 * Reply to sending a comment; forbidden tells why the user may not comment.
 */
public class SendCommentResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private int forbidden;

        public int getForbidden() {
            return forbidden;
        }
    }
}
