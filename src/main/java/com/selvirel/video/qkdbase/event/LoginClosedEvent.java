package com.selvirel.video.qkdbase.event;

/**
 * Posted when the login dialog was closed.
 */
public class LoginClosedEvent {
}
