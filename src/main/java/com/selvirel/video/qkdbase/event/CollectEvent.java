package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video (or album) in a list was collected or uncollected: videoPosition in the poster's list, videoId
 * for other lists.
 */
public class CollectEvent {

    private final int videoPosition;
    private final boolean collect;
    private final boolean album;
    private final String videoId;

    public CollectEvent(int videoPosition, boolean collect, boolean album, String videoId) {
        this.videoPosition = videoPosition;
        this.collect = collect;
        this.album = album;
        this.videoId = videoId;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isAlbum() {
        return album;
    }

    public String getVideoId() {
        return videoId;
    }
}
