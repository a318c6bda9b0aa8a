/*
 * Holds one page of a video list as Gson fills it: the items with their pager, plus album blocks
 * (next item, history, recommendation, banners) that stay null when the reply omits their keys.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a video list, with the album channel's extra blocks.
 */
public class VideoListModel implements Serializable {

    private List<VideoItemModel> items;
    private Pager pager;
    /**
     * The reply key is snake_case, so this field needs the mapping; the other fields match their
     * keys by name.
     */
    @SerializedName("next_album_item")
    private VideoItemModel nextAlbumItem;
    private List<VideoItemModel> history;
    private AlbumHotModel recommend;
    private AlbumBannerModel banners;

    public List<VideoItemModel> getItems() {
        return items;
    }

    public void setItems(List<VideoItemModel> items) {
        this.items = items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public VideoItemModel getNextAlbumItem() {
        return nextAlbumItem;
    }

    public List<VideoItemModel> getHistory() {
        return history;
    }

    public AlbumHotModel getRecommend() {
        return recommend;
    }

    public AlbumBannerModel getBanners() {
        return banners;
    }
}
