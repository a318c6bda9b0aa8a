package com.selvirel.video.qkdbase.event;

/**
 * Posted when the feed player must be reset (after push/history).
 */
public class PlayerRestEvent {
}
