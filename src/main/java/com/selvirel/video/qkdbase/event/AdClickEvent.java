package com.selvirel.video.qkdbase.event;

/**
 * Posted when an ad was clicked.
 */
public class AdClickEvent {
}
