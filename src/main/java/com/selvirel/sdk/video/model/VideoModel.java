package com.selvirel.sdk.video.model;

import java.io.Serializable;

/**
 * Play information of a video.
 */
public class VideoModel implements Serializable {

    /** One playable resource (a definition) of the video. */
    public static class VideoRes implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
