package com.selvirel.sdk.video.model;

import java.io.Serializable;

/**
 * The banners of the album channel; handed as is to the album header.
 */
public class AlbumBannerModel implements Serializable {
}
