/*
 * Loads one author's videos of one content type in pages for an IAuthorVideoView. refresh and
 * loadMore each give the base class a starter that stores the new EMRequest. The answer arrives
 * later as an AuthorEvent on the event bus, and onAuthorEvent accepts it only when its requestId
 * matches the stored request. A refresh answer replaces the held list, and a load-more answer
 * extends it.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * One author's videos of one content type (1 short, 3 small), page after page from the last video's id
 * (AuthorEvent 4); the view gets the whole list so far.
 */
public class AuthorVideoPresenter extends BasePagePresenter<IAuthorVideoView> {

    private final IAuthorVideoView view;
    private final String authorId;
    private final int contentType;
    private final List<VideoItemModel> videos = new ArrayList<>();
    /**
     * The latest request started; an answer carrying any other requestId is ignored, so an older
     * page that arrives late is dropped.
     */
    private EMRequest request;

    public AuthorVideoPresenter(IAuthorVideoView view, String authorId, int contentType) {
        super(view);
        this.view = view;
        this.authorId = authorId;
        this.contentType = contentType;
    }

    public void refresh() {
        requestRefresh(totalPage -> request = QkdApi.author().getAuthorVideos(authorId, contentType, ""));
    }

    public void loadMore() {
        // Paging is by cursor, not page number: the server gets the id of the last video held, so
        // totalPage is unused here. With no videos yet, the call matches the one refresh makes.
        String lastId = videos.isEmpty() ? "" : videos.get(videos.size() - 1).getId();
        requestLoadMore(totalPage -> request = QkdApi.author().getAuthorVideos(authorId, contentType, lastId));
    }

    @Subscribe
    public void onAuthorEvent(AuthorEvent event) {
        if (request == null || request.requestId != event.requestId || event.type != 4) {
            return;
        }
        // Which kind of load this answer ends decides below whether the list is replaced or
        // extended.
        int loadType = isRefresh() ? LOAD_REFRESH : LOAD_MORE;
        view.hideLoading();
        VideoListModel data = event.data == null ? null : ((VideoListResponse) event.data).getData();
        // A failed flag or missing data both count as a failed load, and the list stays as it was.
        if (!event.success || data == null) {
            showLoadError(loadType);
            view.showLoadError(event.code, event.msg);
            return;
        }
        showLoadSuccess(loadType);
        if (loadType == LOAD_REFRESH) {
            videos.clear();
        }
        if (data.getItems() != null) {
            videos.addAll(data.getItems());
        }
        // A copy is passed, so changes the view makes to it do not reach the list that later pages
        // extend. hasMore is false when the answer carries no pager.
        view.showVideos(new ArrayList<>(videos), data.getPager() != null && data.getPager().hasMore());
    }
}
