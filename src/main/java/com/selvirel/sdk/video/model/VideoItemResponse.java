package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

import java.util.List;

/**
 * Reply of the video detail call: the video is the first item.
 */
public class VideoItemResponse extends Response {

    /**
     * Read the video as data.get(0); Gson leaves data null when the reply has no such key.
     */
    private List<VideoItemModel> data;

    public List<VideoItemModel> getData() {
        return data;
    }
}
