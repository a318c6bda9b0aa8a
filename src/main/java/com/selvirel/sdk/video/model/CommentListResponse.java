/*
 * Gson reply that wraps one page of comments together with its paging info.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.Pager;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments (or of a comment's replies).
 */
public class CommentListResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private List<CommentItemModel> items;
        private Pager pager;

        public List<CommentItemModel> getItems() {
            return items;
        }

        /**
         * Returns false when the reply had no pager, so a missing pager stops loading instead of
         * throwing.
         */
        public boolean hasMore() {
            return pager != null && pager.hasMore();
        }

        /**
         * Null when there is no pager. Otherwise the page view id comes straight from it.
         */
        public String getPvId() {
            return pager == null ? null : pager.getPvId();
        }
    }
}
