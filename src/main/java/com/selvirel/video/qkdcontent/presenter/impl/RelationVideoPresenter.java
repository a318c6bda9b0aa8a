/*
 * Pages through the videos related to one video for RelationVideoActivity, numbering pages from 1.
 * load starts over for a new id. loadMore asks for the next page only while more are known to
 * exist and none is in flight. onVideoEvent takes the matching answer of type 25, appends its
 * items and records whether more follow. The activity is held through a SoftReference, and calls
 * to it are skipped once it is gone.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.view.activity.RelationVideoActivity;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 相关视频: 按页取一个视频的相关视频
 */
public class RelationVideoPresenter extends BasePagePresenter<RelationVideoActivity> {

    private final SoftReference<RelationVideoActivity> viewRef;
    private final List<VideoItemModel> videos = new ArrayList<>();
    private String videoId;
    private boolean hasMore;
    private EMRequest request;

    public RelationVideoPresenter(RelationVideoActivity view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    /**
     * Returns the live list, not a copy; it is the same object that is passed to showVideos.
     */
    public List<VideoItemModel> getVideos() {
        return videos;
    }

    public void load(String videoId) {
        this.videoId = videoId;
        videos.clear();
        // A null or empty id means there is nothing to fetch, so paging is off and the view is
        // shown an empty list at once.
        hasMore = !TextUtils.isEmpty(videoId);
        // Dropping the old request makes any late answer for the previous video fail the requestId
        // check.
        request = null;
        RelationVideoActivity view = viewRef.get();
        if (hasMore) {
            requestRefresh(totalPage -> request = QkdApi.video().getRelatedVideos(videoId, 1));
        } else if (view != null) {
            view.showVideos(videos, false);
        }
    }

    public void loadMore() {
        // request is non-null while a page is in flight, which keeps two load-more calls from
        // asking for the same page.
        if (hasMore && request == null) {
            // Asks for the page after the base class's totalPage; for example, page 3 when
            // totalPage is 2.
            requestLoadMore(totalPage -> request = QkdApi.video().getRelatedVideos(videoId, totalPage + 1));
        }
    }

    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        RelationVideoActivity view = viewRef.get();
        if (event.type != 25 || request == null || request.requestId != event.requestId || view == null) {
            return;
        }
        int loadType = isRefresh() ? LOAD_REFRESH : LOAD_MORE;
        // Cleared before the answer is examined, so loadMore may start again whatever the outcome.
        request = null;
        VideoListModel list = event.success && event.data instanceof VideoListResponse ? ((VideoListResponse) event.data).getData() : null;
        // A failure stops paging and shows the list held so far, passing true where the success
        // path passes false.
        if (list == null) {
            showLoadError(loadType);
            hasMore = false;
            view.showVideos(videos, true);
            return;
        }
        showLoadSuccess(loadType);
        if (list.getItems() != null) {
            videos.addAll(list.getItems());
        }
        // An answer with no pager ends paging.
        hasMore = list.getPager() != null && list.getPager().hasMore();
        view.showVideos(videos, false);
    }
}
