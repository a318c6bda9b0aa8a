package com.selvirel.video.qkdbase.event;

/**
 * Posted when the user bound an inviter.
 */
public class BindInviterEvent {
}
