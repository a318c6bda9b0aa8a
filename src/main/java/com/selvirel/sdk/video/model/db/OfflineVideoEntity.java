package com.selvirel.sdk.video.model.db;

import java.io.Serializable;

/**
 * The record of a video kept for offline watching; built from a feed item by VideoUtil.
 */
public class OfflineVideoEntity implements Serializable {
}
