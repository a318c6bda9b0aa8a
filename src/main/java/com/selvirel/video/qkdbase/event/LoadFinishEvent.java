package com.selvirel.video.qkdbase.event;

/**
 * Posted when a tab finished loading its list.
 */
public class LoadFinishEvent {
}
