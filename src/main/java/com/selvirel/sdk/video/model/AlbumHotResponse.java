package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

/**
 * Reply with a page of hot albums.
 */
public class AlbumHotResponse extends Response {

    /**
     * Null when the reply has no data object.
     */
    private AlbumHotModel data;

    public AlbumHotModel getData() {
        return data;
    }
}
