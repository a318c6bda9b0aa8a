package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

/**
 * Reply with one page of a video list.
 */
public class VideoListResponse extends Response {

    /**
     * Null when the reply carries no data object; check it before reading items or pager.
     */
    private VideoListModel data;

    public VideoListModel getData() {
        return data;
    }
}
