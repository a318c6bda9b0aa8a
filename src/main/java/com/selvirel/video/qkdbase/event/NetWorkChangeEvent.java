package com.selvirel.video.qkdbase.event;

/**
 * Posted when the network connection changed.
 */
public class NetWorkChangeEvent {
}
