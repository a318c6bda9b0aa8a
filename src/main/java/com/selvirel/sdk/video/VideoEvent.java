package com.selvirel.sdk.video;

/**
 * Video API reply and video bus signal; a reply carries the id of the request it answers.
 */
public class VideoEvent {

    public int type;
    /**
     * Receivers compare this with the id they sent and skip replies to other requests.
     */
    public int requestId;
    public boolean success;
    public int code;
    public Object data;
    public Object ext;
    /** true when the data comes from the local cache rather than the server */
    public boolean cache;

    /**
     * The fluent setters cover only type, data and ext; set requestId, success, code and cache
     * directly.
     */
    public VideoEvent type(int type) {
        this.type = type;
        return this;
    }

    public VideoEvent data(Object data) {
        this.data = data;
        return this;
    }

    public VideoEvent ext(Object ext) {
        this.ext = ext;
        return this;
    }

    public boolean isCache() {
        return cache;
    }
}
