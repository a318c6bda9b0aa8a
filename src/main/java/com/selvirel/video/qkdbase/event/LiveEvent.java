package com.selvirel.video.qkdbase.event;

/**
 * Live event, received by the push router page.
 */
public class LiveEvent {
}
