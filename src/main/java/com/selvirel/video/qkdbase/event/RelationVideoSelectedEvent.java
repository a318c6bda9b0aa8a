package com.selvirel.video.qkdbase.event;

/**
 * Posted when a related video is picked in the full-screen player.
 */
public class RelationVideoSelectedEvent {
}
