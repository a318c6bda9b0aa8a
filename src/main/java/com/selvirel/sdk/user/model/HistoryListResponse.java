package com.selvirel.sdk.user.model;

import com.selvirel.sdk.Response;

import java.util.List;

/**
 * Reply of the watch history call.
 */
public class HistoryListResponse extends Response {

    /**
     * Null when the reply has no data field, so check before iterating.
     */
    private List<HistoryVideoModel> data;

    public List<HistoryVideoModel> getData() {
        return data;
    }
}
