/*
 * Gson reply whose data object holds the recommended authors under the JSON key "item".
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the recommended authors (/home/tab).
 */
public class RecommendVideoAuthorResponse extends Response {

    private Data data;

    /**
     * Null when the reply carried no data object, so check it before reading the list.
     */
    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private List<RecommendVideoAuthor> item;

        public List<RecommendVideoAuthor> getItem() {
            return item;
        }
    }
}
