/*
 * Drives a paged feed of short videos for an ISmallVideoView. refresh and loadMore pass through
 * the base class's request callbacks into requestVideoList, which sends a list request; its reply
 * arrives later as a VideoEvent on the event bus. onVideoEvent accepts only the reply to the
 * latest listRequest, and onListLoaded filters and numbers the items, records paging state, lets
 * the ad manager prepare the batch, then appends to or replaces videoItems before handing them to
 * the view. Clicks, shows and pre-shows are reported through one shared ReportInfo, and preload
 * hands the visible rows' playable URLs to the player manager. init must run before the list is
 * used, because it creates videoItems.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

import com.qukan.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoPresenter;
import com.selvirel.video.qkdcontent.view.ISmallVideoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SmallVideoPresenter extends BasePagePresenter<ISmallVideoView> implements ISmallVideoPresenter {

    /**
     * Latest list and click requests; incoming events are matched against their requestId, so
     * replies to older requests are dropped.
     */
    private EMRequest listRequest, clickRequest;
    /**
     * Current page from the last refresh reply; sent as the page of the next refresh and used in
     * reports while the latest request is a refresh.
     */
    private int refreshPage;
    /**
     * Incremented before every list request and passed to the API, so each call carries a new
     * sequence number.
     */
    private int requestSeq;
    /**
     * Load-more page: reset to 0 by a refresh and set from each load-more reply's current page.
     */
    private int page;

    /**
     * The event handlers return early when this soft reference has been cleared.
     */
    private SoftReference<ISmallVideoView> viewRef;
    private int selectedPosition = 0;
    private String pvId;
    private List<VideoItemModel> videoItems;
    /**
     * While true, load-more requests and getPage use page 0; a refresh reply clears it.
     */
    private boolean pageReset;
    /**
     * 1 for load-more, 2 for refresh; set by each request and read when its reply and later
     * reports are handled.
     */
    private int requestType;
    private boolean isActive = true;
    private VideoPlayerManager playerManager;
    private List<Integer> indexList = new ArrayList<>();
    private List<String> preloadUrls = new ArrayList<>();
    private List<QkmPlayOption> preloadOptions = new ArrayList<>();
    /**
     * Holds the reply pager's current page and is reported as the page size.
     */
    private int pageSize;
    /**
     * Counts applied list replies and is passed to the ad manager with each batch.
     */
    private int adRound;
    private int pageCount;
    private QkmPlayOption playOption;
    private ReportInfo reportInfo;

    public SmallVideoPresenter(ISmallVideoView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
        // The player manager kept here is what preload sends URLs to.
        this.playerManager = VideoPlayerManager.getInstance();
    }

    @Override
    public void init() {
        // Created here rather than at declaration, so every list method relies on init having run
        // first.
        videoItems = new ArrayList<>();
        // pvId is normally still unset at this point; onItemClick writes the current pvId into the
        // shared ReportInfo.
        ensureReportInfo();
    }

    @Override
    public void loadMore() {
        // The base class decides whether loading may proceed and then calls back; type 1 marks a
        // load-more.
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int totalPage) {
                requestVideoList(1);
            }
        });
    }

    @Override
    public void refresh() {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int totalPage) {
                // The view is told a refresh started before the type-2 request is sent.
                viewRef.get().onRefreshStart();
                requestVideoList(2);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range positions are ignored; a click is reported both to the social API, whose
        // reply comes back as a SocialEvent matched by clickRequest, and through the shared
        // ReportInfo.
        if (ListUtils.isValidIndex(position, videoItems)) {
            selectedPosition = position;
            clickRequest = QkdApi.social().reportClick("5", pvId, "", videoItems.get(position).getId(), null);
            reportInfo.setPvId(pvId)
                    .setChannel("200")
                    .setVideoId(videoItems.get(position).getId())
                    .setType("1")
                    .setFrom("4");
            ReportUtil.reportItemEvent(reportInfo);
            // The item opens at once without waiting for the social reply; a failed reply later
            // triggers showClickError for selectedPosition.
            viewRef.get().openItem(selectedPosition);
        }
    }

    @Override
    public VideoItemModel getItem(int position) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            return videoItems.get(position);
        }
        return null;
    }

    @Override
    public VideoListModel getItemsFrom(int position) {
        // Copies the tail of the list starting at position into a new model whose pager carries
        // only pvId. Example: with 5 items, position 3 yields items 3 and 4, and position 5 yields
        // an empty list; an out-of-range position makes subList throw, the trace is printed and
        // null is returned.
        VideoListModel data = null;
        try {
            List<VideoItemModel> items = new ArrayList<>();
            items.addAll(videoItems.subList(position, videoItems.size()));
            data = new VideoListModel();
            Pager pager = new Pager();
            pager.setPvId(pvId);
            data.setPager(pager);
            data.setItems(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public Pager getPager() {
        // A fresh pager carrying only the latest pvId.
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    private void requestVideoList(int requestType) {
        this.requestType = requestType;
        // A refresh zeroes page and asks for refreshPage; a load-more asks for page, or 0 while
        // pageReset is set.
        if (requestType == 2) {
            page = 0;
        }
        int requestPage = requestType == 2 ? refreshPage : pageReset ? 0 : page;
        // The cached total page count plus one is passed, and the boolean is true only for a
        // refresh of page 1. The returned request replaces listRequest, so onVideoEvent drops
        // replies to any earlier list request.
        listRequest = QkdApi.video().getSmallVideoList(3, -9999, ++requestSeq, CacheVideoListUtil.getTotalPage() + 1, requestType, requestPage == 1 && requestType == 2, "", 3, QttLiveManager.getInstance().getLiveParam());
    }

    @Override
    public void setPage(int page) {
        // Negative pages are ignored and the old page is kept.
        if (page < 0) {
            return;
        }
        this.page = page;
    }

    @Override
    public boolean replaceItem(int position, VideoItemModel model) {
        // Replaces only when the index is valid, the model is non-null, and the slot is empty or
        // holds a different id; returns true only when a replacement happened, so an equal id is a
        // no-op.
        if (ListUtils.isValidIndex(position, videoItems) && model != null) {
            if (videoItems.get(position) == null || !TextUtils.equals(model.getId(), videoItems.get(position).getId())) {
                videoItems.set(position, model);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPage() {
        return pageReset ? 0 : page;
    }

    @Override
    public List<VideoItemModel> getVideoItems() {
        // Returns the live list itself, so callers see later appends and clears.
        return videoItems;
    }

    public void onVideoItemChanged(VideoItemModel item) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        // Events whose id differs from the latest list request, or that arrive after the view is
        // gone, are ignored.
        if (viewRef.get() == null || listRequest == null || listRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 2:
            case 19:
                VideoListResponse data = (VideoListResponse) event.data;
                // Types 2 and 19 are handled alike; success needs both the flag and a non-null
                // payload, and the 1 or 2 passed to the base class tells refresh from load-more.
                if (event.success && data != null) {
                    showLoadSuccess(requestType == 2 ? 1 : 2);
                    onListLoaded(event.isCache(), data);
                } else {
                    showLoadError(requestType == 2 ? 1 : 2);
                    viewRef.get().showLoadError(requestType == 2);
                }
                break;
        }
    }

    private void onListLoaded(boolean fromCache, VideoListResponse data) {
        VideoListModel apiData = data.getData();
        ISmallVideoView view = viewRef.get();
        if (view == null) {
            return;
        }

        List<VideoItemModel> list = apiData.getItems();
        if (list != null) {
            Iterator<VideoItemModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                VideoItemModel item = iterator.next();
                // Type-13 items are removed only when both live checks are off; removing through
                // the iterator keeps the loop valid.
                if (!QttLiveManager.getInstance().isLiveEnabled() && item.getItemType() == 13 && !QttLiveManager.enabled) {
                    iterator.remove();
                }
            }

            // item types 4 and 13 do not count towards the data position
            int count = 0;
            // Example: item types [3, 4, 3, 13, 3] give the three type-3 items at indices 0, 2 and
            // 4 positions 1, 2 and 3, since each skipped type 4 or 13 lowers later positions by
            // one.
            for (int i = 0; i < list.size(); i++) {
                VideoItemModel item = list.get(i);
                if (item.getItemType() == 4 || item.getItemType() == 13) {
                    count++;
                } else {
                    item.setDataPosition(i + 1 - count);
                    // Runs before page and pageSize are updated from this reply below, so each
                    // pre-show report carries page values from earlier replies.
                    reportVideoShow(item);
                }

            }
        }

        Pager pager = apiData.getPager();
        // pvId is replaced from every reply; getPager, getItemsFrom and later clicks use it.
        pvId = pager.getPvId();
        if (list == null) {
            // A null item list becomes empty, so the merge still runs and the view gets false for
            // a non-empty batch.
            list = new ArrayList<>();
        }

        CacheVideoListUtil.onListLoaded();
        // Load-more records page and appends; refresh records refreshPage, clears the list, clears
        // pageReset and refills it.
        if (requestType == 1) {
            page = pager.getCurrentPage();
            pageSize = pager.getCurrentPage();
            adRound++;
            // prepareAdList runs before addAll, so it receives the list size before this batch is
            // added.
            AdManager2.getInstance().prepareAdList(AdConstants.AdPlot.SMALL_VIDEO_FEED, false, adRound, videoItems.size(), list);
            videoItems.addAll(list);
        } else {
            refreshPage = pager.getCurrentPage();
            pageSize = pager.getCurrentPage();
            videoItems.clear();
            pageReset = false;
            adRound++;
            // The list was cleared just above, so the ad manager receives a size of 0 on refresh.
            AdManager2.getInstance().prepareAdList(AdConstants.AdPlot.SMALL_VIDEO_FEED, true, adRound, videoItems.size(), list);
            videoItems.addAll(list);
        }
        // The view receives the whole list, the request type, and whether this batch itself had
        // items.
        view.showVideoList(fromCache, requestType, videoItems, "", list.size() != 0);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ISmallVideoView view = viewRef.get();
        // Only the reply to the latest click request is handled; type 24 with a null or failed
        // response shows the error at the most recently clicked position.
        if (view == null || clickRequest == null || clickRequest.requestId != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        switch (event.type) {
            case 24:
                if (response == null || !response.success()) {
                    view.showClickError(selectedPosition, event.msg);
                }
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reportShow(int position) {
        // The boolean named fromCache is false for shows and true for clicks; it picks the show or
        // click path and is passed to CacheVideoListUtil with the key.
        reportItem(position, false);
    }

    @Override
    public void reportClick(int position) {
        reportItem(position, true);
    }

    private void reportItem(int position, boolean fromCache) {
        if (!ListUtils.isValidIndex(position, videoItems)) {
            return;
        }
        VideoItemModel videoItem = videoItems.get(position);
        // Only types 3 and 13 are reported; other item types are skipped.
        switch (videoItem.getItemType()) {
            case 3:
                reportVideoItem(videoItem, fromCache);
                break;
            case 13:
                reportAuthorItem(videoItem, fromCache);
                break;
        }
    }

    private void reportVideoItem(VideoItemModel videoItem, boolean fromCache) {
        if (videoItem == null) {
            return;
        }
        String videoId = videoItem.getId();
        int type = videoItem.getCategory();
        // The id is checked and then marked before reporting, so a second call for the same id and
        // flag returns early.
        if (CacheVideoListUtil.isReported(fromCache, "smallVideoList", videoId)) {
            return;
        }
        CacheVideoListUtil.markReported(fromCache, "smallVideoList", videoId);
        int p = requestType == 2 ? refreshPage : page;
        String direct = requestType == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId).setFrom("3").setPage(String.valueOf(p)).setPageSize(String.valueOf(pageSize)).setTotalPage(String
                .valueOf(CacheVideoListUtil.getTotalPage())).setDirect(direct).setCategoryId(String.valueOf(type)).setIsContinuePlay("0");
        // When the position is negative, the field keeps whatever value an earlier report left in
        // the shared ReportInfo.
        if (videoItem.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItem.getDataPosition()));
        }
        if (fromCache) {
            // Clicks also increase the lock-screen feed count and set action 1 before reporting.
            LockScreenAmountUtil.increaseFeedCount();
            reportInfo.setAction("1");
            ReportUtil.reportClick(reportInfo);
        } else {
            ReportUtil.reportShow(reportInfo);
        }
    }

    private void reportVideoShow(VideoItemModel videoItem) {
        ensureReportInfo();
        int type = videoItem.getItemType();
        // Only type-3 items are pre-shown, and without the reported check, so every type-3 item in
        // each reply is pre-shown again.
        if (type != 3) {
            return;
        }

        String videoId = videoItem.getId();
        int catId = videoItem.getCategory();
        int p = requestType == 2 ? refreshPage : page;
        String direct = requestType == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId)
                .setFrom("3")
                .setPage(String.valueOf(p))
                .setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getTotalPage()))
                .setDirect(direct)
                .setCategoryId(String.valueOf(catId))
                .setIsContinuePlay("0");
        if (videoItem.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(videoItem.getDataPosition()));
        }
        ReportUtil.reportPreShow(reportInfo);
    }

    private void reportAuthorItem(VideoItemModel videoItem, boolean fromCache) {
        Author author = videoItem.getAuthor();
        if (author == null) {
            return;
        }
        String id = author.getId();

        if (CacheVideoListUtil.isReported(fromCache, "feed_live", id)) {
            return;
        }

        CacheVideoListUtil.markReported(fromCache, "feed_live", id);
        // Author items are marked by author id under their own key; only the show path sends a
        // live-show report, built with a fresh ReportInfo and the anchor id.
        if (!fromCache) {
            ReportUtil.reportLiveShow(new ReportInfo().setFrom("615").setId(author.getAnchorId()));

        }
    }

    @Override
    public void preload(Context context, int totalItemCount, int firstVisibleItem, int lastVisibleItem) {
        if (context == null) {
            return;
        }

        // Nothing happens without a context, when lastVisibleItem is at or past totalItemCount, or
        // without a player manager.
        if (totalItemCount <= lastVisibleItem) {
            return;
        }

        if (playerManager == null) {
            return;
        }

        // The buffers are cleared and refilled on each call. Example: first 2 and last 4 check
        // positions 2, 3 and 4; URL and option are added together, so both lists stay
        // index-aligned.
        preloadUrls.clear();
        preloadOptions.clear();
        for (int i = 0; i < lastVisibleItem - firstVisibleItem + 1; i++) {
            VideoPlayerInfo playerInfo = getPlayerInfo(firstVisibleItem + i);
            if (playerInfo != null && playerInfo.supportPreload) {
                preloadUrls.add(playerInfo.url);
                QkmPlayOption options = new QkmPlayOption();
                options.p2pType = playerInfo.p2pType;
                preloadOptions.add(options);
            }
        }
        playerManager.preload(preloadUrls, preloadOptions);
    }

    private VideoPlayerInfo getPlayerInfo(int position) {
        // Returns null for an invalid index or an item with no playable video resource.
        if (!ListUtils.isValidIndex(position, videoItems)) {
            return null;
        }
        VideoItemModel videoItemModel = videoItems.get(position);
        if (VideoUtil.getVideoRes(videoItemModel.getVideoInfo()) == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(videoItemModel, position);
    }

    private void ensureReportInfo() {
        // Created once with channel 200 and the pvId known at that moment; later calls leave it
        // unchanged.
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.setChannel("200").setPvId(pvId);
        }
    }
}
