package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;

import java.util.List;

/**
 * The small-video feed tab's data: refresh, next page, clicks, reports and preloads.
 */
public interface ISmallVideoPresenter {

    /** Starts with an empty list. */
    void init();

    /** Loads the next page. */
    void loadMore();

    /** Refreshes the list. */
    void refresh();

    /** The user chose the item at position. */
    void onItemClick(int position);

    /**
     * position counts in getVideoItems.
     */
    VideoItemModel getItem(int position);

    /** The items from position on, with the list's pv id. */
    VideoListModel getItemsFrom(int position);

    /** The list's pager (its pv id). */
    Pager getPager();

    /** Sets the page the next load goes on from. */
    void setPage(int page);

    /** Puts model at position when it is another video; true when replaced. */
    boolean replaceItem(int position, VideoItemModel model);

    /** The page loaded last. */
    int getPage();

    /**
     * The loaded items in list order.
     */
    List<VideoItemModel> getVideoItems();

    /** Reports the item at position as shown. */
    void reportShow(int position);

    /** Reports the item at position as clicked. */
    void reportClick(int position);

    /** Preloads the visible videos. */
    void preload(Context context, int totalItemCount, int firstVisibleItem, int lastVisibleItem);

    /**
     * Ends the presenter's work when the tab goes away.
     */
    void onDestroy();
}
