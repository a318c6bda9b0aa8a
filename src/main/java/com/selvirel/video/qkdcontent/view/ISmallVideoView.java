package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * The small-video feed tab as its presenter sees it.
 */
public interface ISmallVideoView {

    /** A refresh starts. */
    void onRefreshStart();

    /** The item at position was chosen: open it. */
    void openItem(int position);

    /** The list did not load. */
    void showLoadError(boolean isRefresh);

    /** The list loaded: all items so far; requestType 2 refresh, 1 next page. */
    void showVideoList(boolean fromCache, int requestType, List<VideoItemModel> items, String tip, boolean hasMore);

    /** The server refused the click on the item at position. */
    void showClickError(int position, String msg);
}
