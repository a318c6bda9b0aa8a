package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video's "share to unlock" mask was shared, so its mask can close.
 */
public class MaskShareSuccessEvent {

    private final String videoId;

    /**
     * The videoId picks which mask closes; a null id is kept as given.
     */
    public MaskShareSuccessEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
