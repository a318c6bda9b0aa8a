package com.selvirel.sdk.video.model;

import java.io.Serializable;

/**
 * The "hot albums" block of the album channel; handed as is to the album header.
 */
public class AlbumHotModel implements Serializable {
}
