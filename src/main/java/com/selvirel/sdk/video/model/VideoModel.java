package com.selvirel.sdk.video.model;

import java.io.Serializable;

/**
 * Play information of a video.
 */
public class VideoModel implements Serializable {

    private VideoRes hd;
    private VideoRes ld;
    /** length in seconds */
    private String duration;
    /**
     * Pixel size as parsed from the reply; 0 when the key is absent.
     */
    private int width;
    private int height;

    /** The definition to play: high when the server offers it, else low. */
    public VideoRes getVideoRes() {
        // An hd entry with a null or empty url counts as absent. ld is returned as is and may
        // itself be null.
        return hd != null && hd.url != null && !hd.url.isEmpty() ? hd : ld;
    }

    public String getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** One playable resource (a definition) of the video. */
    public static class VideoRes implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
