package com.selvirel.sdk.video.model;

import java.io.Serializable;
import java.util.List;

/**
 * The banners of the album channel; handed as is to the album header.
 */
public class AlbumBannerModel implements Serializable {

    /** the albums the banner turns through */
    private List<VideoItemModel> banners;

    /**
     * May be null when the server sends no banners; the list is returned as is.
     */
    public List<VideoItemModel> getBanners() {
        return banners;
    }
}
