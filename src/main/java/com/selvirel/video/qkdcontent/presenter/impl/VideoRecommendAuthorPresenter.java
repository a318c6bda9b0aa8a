/*
 * Drives a view of authors: a paged follow list loaded through refresh and loadMore, recommended
 * author lists, and follow or unfollow actions, all answered as AuthorEvents on the event bus.
 * onAuthorEvent accepts an event only when its requestId matches the latest authorRequest or
 * followRequest, then branches on the event type. follow and unfollow share one loading flag, so a
 * new action is refused while one is pending. Paged results replace the authors list on refresh
 * and are appended and de-duplicated on load-more.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.model.FollowListResponse;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.RecommendVideoAuthorResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdcontent.presenter.IVideoRecommendAuthorPresenter;
import com.selvirel.video.qkdcontent.view.IVideoRecommendAuthorView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoRecommendAuthorPresenter extends BasePagePresenter<IVideoRecommendAuthorView> implements IVideoRecommendAuthorPresenter {

    /**
     * Passed to requestAuthorList and kept in requestType to choose between replacing and
     * appending the reply.
     */
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_REFRESH = 2;

    /**
     * Shared by every list request, so only replies to the most recent one pass the filter.
     */
    private EMRequest authorRequest;
    private EMRequest followRequest;
    /**
     * Next page to request; set to 1 on refresh. Example: a refresh requests page 1 and leaves 2,
     * so the following load-more asks for page 2.
     */
    private int page;
    /**
     * Set by follow and unfollow, cleared only by type 2 or 3 events that pass the filter; while
     * set, isRequesting reports true.
     */
    private boolean loading;
    private int requestType;
    private SoftReference<IVideoRecommendAuthorView> viewRef;
    /**
     * Created on the first successful follow-list reply.
     */
    private List<Author> authors;

    public VideoRecommendAuthorPresenter(IVideoRecommendAuthorView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void loadRecommendAuthors() {
        authorRequest = QkdApi.author().getRecommendAuthors();
    }

    @Override
    public void follow(String authorId) {
        if (loading) {
            return;
        }
        loading = true;
        // Follow and unfollow both call thumb, differing only in the boolean.
        followRequest = QkdApi.author().thumb(authorId, true);
    }

    @Override
    public void unfollow(String authorId) {
        if (loading) {
            return;
        }
        loading = true;
        followRequest = QkdApi.author().thumb(authorId, false);
    }

    @Override
    public void refresh() {
        requestRefresh((OnReqRefreshCallBack) totalPage -> requestAuthorList(TYPE_REFRESH));
    }

    @Override
    public boolean isRequesting() {
        return loading;
    }

    @Override
    public void loadMore() {
        requestLoadMore((OnReqLoadMoreCallBack) totalPage -> requestAuthorList(TYPE_LOAD_MORE));
    }

    private void requestAuthorList(int requestType) {
        this.requestType = requestType;
        if (requestType == TYPE_REFRESH) {
            page = 1;
        }
        String release = "0";
        // release is "0" for a refresh or an empty list; a load-more sends the id of the last
        // author held, along with page and a page size of 15.
        if (requestType == TYPE_LOAD_MORE && authors != null && ListUtils.isValidIndex(authors.size() - 1, authors)) {
            release = authors.get(authors.size() - 1).getId();
        }
        authorRequest = QkdApi.author().getFollowList(true, true, true, release, page, 15, false);
        // Advanced as soon as the request is sent, not when its reply succeeds.
        ++page;
    }

    @Override
    public void requestRecommendList(boolean fromCache) {
        // Live items are requested only when both the live manager and the two switches allow
        // them; release is empty and page and size are 0.
        authorRequest = QkdApi.author().getFollowList(false, QttLiveManager.getInstance().shouldShowLive(false), AbTestManager.getInstance()
                .isYqLiveEnabled() && AbTestManager.getInstance().isYqLiveFeedEnabled(), "", 0, 0, fromCache);
    }

    @Override
    public void clearUpdate(String factory) {
        QkdApi.author().clearFollowUpdate(factory);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        IVideoRecommendAuthorView view = viewRef.get();
        // Returns when the view is gone or the id matches neither request; the parentheses make
        // both mismatches necessary.
        if (view == null || (authorRequest == null || authorRequest.requestId != event.requestId)
                && (followRequest == null || followRequest.requestId != event.requestId)) {
            return;
        }
        switch (event.type) {
            case 7:
                RecommendVideoAuthorResponse response = (RecommendVideoAuthorResponse) event.data;
                if (response != null && response.success()) {
                    view.showRecommendAuthors(response.getData().getItem());
                } else {
                    view.showError(event.code, event.msg);
                }
                break;
            case 2:
                // Both follow (2) and unfollow (3) replies clear loading whether they succeed or
                // fail.
                loading = false;
                Response response1 = (Response) event.data;
                if (response1 == null || !response1.success()) {
                    view.showFollowError(event.code, event.msg);
                } else {
                    view.hideLoadingState();
                }
                break;
            case 3:
                loading = false;
                Response response2 = (Response) event.data;
                if (response2 == null || !response2.success()) {
                    view.showUnfollowError(event.code, event.msg);
                } else {
                    view.showEmptyView();
                }
                break;
            case 8:
                FollowListResponse dataResponse = (FollowListResponse) event.data;
                if (event.success && dataResponse != null) {
                    List<Author> items = dataResponse.getData().getItems();
                    // A reply without items counts as a load error, but the view gets no callback
                    // here, not even onRefreshComplete.
                    if (items == null) {
                        showLoadError(requestType == TYPE_REFRESH ? 1 : 2);
                        return;
                    }
                    showLoadSuccess(requestType == TYPE_REFRESH ? 1 : 2);
                    if (authors == null) {
                        authors = new ArrayList<>();
                    }

                    for (Author item : items) {
                        // Every author in the batch is marked as followed before merging.
                        item.setHasFollow(1);
                    }
                    if (requestType == TYPE_REFRESH) {
                        authors.clear();
                        authors.addAll(items);
                    } else {
                        // Keeps the first author per id and drops hot-broad authors. Example: [A,
                        // B] plus [B, C] gives [A, B, C]. The refresh path does neither, and
                        // authors becomes a new list object here.
                        authors.addAll(items);
                        Set<String> filters = new HashSet<>();
                        List<Author> temps = new ArrayList<>();
                        for (Author author : authors) {
                            if (author.isHotBroad() || !filters.add(author.getId())) {
                                continue;
                            }
                            temps.add(author);
                        }
                        authors = temps;
                    }
                    // The has-more flag comes from the raw batch size, not from the filtered
                    // count.
                    view.showAuthors(authors, items.size() != 0);
                } else {
                    showLoadError(requestType == TYPE_REFRESH ? 1 : 2);
                    // Only refresh failures call onRefreshComplete.
                    if (requestType == TYPE_REFRESH) {
                        view.onRefreshComplete();
                    }
                }
                break;
            case 9:
                FollowListResponse response3 = (FollowListResponse) event.data;
                boolean needSwitchData = true;
                // needSwitchData defaults to true unless the event carries a Boolean; failed
                // replies are ignored.
                if (event.ext instanceof Boolean) {
                    needSwitchData = (boolean) event.ext;
                }
                if (event.success && response3 != null) {
                    view.appendAuthors(response3.getData().getItems(), needSwitchData);
                }
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
