package com.selvirel.video.qkdbase.event;

/**
 * Posted when close the video detail overlay.
 */
public class RemoveVideoDetailEvent {
}
