package com.selvirel.sdk.author.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Author;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of the authors the user follows (/member/myfollows).
 */
public class FollowListResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Null when the page has no items field; check before iterating.
         */
        private List<Author> items;

        public List<Author> getItems() {
            return items;
        }
    }
}
