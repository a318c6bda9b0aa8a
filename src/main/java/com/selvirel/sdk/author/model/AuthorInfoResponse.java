package com.selvirel.sdk.author.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Author;

/**
 * Reply of the author home page info call (/home/info).
 */
public class AuthorInfoResponse extends Response {

    /**
     * Null when the reply carries no data field.
     */
    private Author data;

    public Author getData() {
        return data;
    }
}
