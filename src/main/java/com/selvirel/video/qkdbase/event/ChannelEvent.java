package com.selvirel.video.qkdbase.event;

/**
 * Channel menu event, received by the home channel menu.
 */
public class ChannelEvent {
}
