package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

/**
 * Reply of the album detail call.
 */
public class VideoDetailResponse extends Response {

    /**
     * The album comes back as a single VideoItemModel; null when there is no data.
     */
    private VideoItemModel data;

    public VideoItemModel getData() {
        return data;
    }
}
