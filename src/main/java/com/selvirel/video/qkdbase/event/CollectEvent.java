package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video (or album) in a list was collected or uncollected.
 */
public class CollectEvent {

    private final int videoPosition;
    private final boolean collect;
    private final boolean album;

    /**
     * The position is not range-checked. With album true, it points at an album item rather than a
     * video.
     */
    public CollectEvent(int videoPosition, boolean collect, boolean album) {
        this.videoPosition = videoPosition;
        this.collect = collect;
        this.album = album;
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
}
