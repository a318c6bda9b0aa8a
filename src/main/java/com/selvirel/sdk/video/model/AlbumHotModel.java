package com.selvirel.sdk.video.model;

import java.io.Serializable;
import java.util.List;

/**
 * The "hot albums" block of the album channel; handed as is to the album header.
 */
public class AlbumHotModel implements Serializable {

    /** the albums of this page */
    private List<VideoItemModel> items;

    /**
     * May be null when the page has no albums.
     */
    public List<VideoItemModel> getItems() {
        return items;
    }
}
