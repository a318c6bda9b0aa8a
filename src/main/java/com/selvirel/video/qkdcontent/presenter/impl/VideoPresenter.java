/*
 * Loads pages of video items for a list screen, drives playback through the shared
 * VideoPlayerManager, and sends the play, show and click reports for that list. Each request
 * method stores an EMRequest, and EventBus subscribers match incoming events by requestId and type
 * to fill videoList and update the IVideoView, which is held through a SoftReference. play() is
 * the main path: it records the play, fires end-ad, stripe-ad, insert, recommend and hot-insert
 * requests, builds player info for the item and its neighbours, and gives the player a callback.
 * That callback handles tool clicks, auto-next, inserted videos, switching and reporting.
 * setSourceType and setChannel set the report codes, video type, list and shared reportInfo that
 * later calls read, so they are meant to run before loading or playing. The one shared ReportInfo
 * is reused by most report methods, which set per-call fields and clear some of them afterwards.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.qukan.media.player.QkmPlayOption;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.VideoStripeAdResponse;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.CheckVolumeTooSmallEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.util.VideoReportFromUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.IVideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import statistic.report.ReportUtil;

/**
 * 视频播放列表及其公共逻辑代理
 */
public class VideoPresenter extends BasePagePresenter<IVideoView> implements IVideoPresenter {

    /**
     * Each source constant selects, in setSourceType, the from codes, source name, source id and
     * video type. play, the ad and insert request methods, getReportFrom and reportPlayEnd branch
     * on these constants. The sub channel and following-authors sources skip the recommend,
     * insert, hot insert, end ad and stripe ad requests.
     */
    public static final int SOURCE_VIDEO_LIST  = 0; // 播放来源 - 首页资讯视频流
    public static final int SOURCE_LOCK_SCREEN = 1; // 播放来源 - 锁屏播放插件
    public static final int SOURCE_LABEL       = 2; // 播放来源 - 标签视频列表
    public static final int SOURCE_DETAIL_DEED = 3; // 播放来源 - 攻略列表 或 攻略详情页
    public static final int SOURCE_SUB_CHANNEL = 4; // 播放来源 - 子频道
    public static final int SOURCE_FOLLOWING_AUTHORS = 5; // 播放来源 - 关注tab的作者页面

    /**
     * The view is held through a SoftReference, so it can be cleared while the presenter still
     * exists. Most callbacks test get() for null before using it, and the event subscribers return
     * early when it is gone.
     */
    private SoftReference<IVideoView> viewRef;

    /**
     * 2 marks a refresh and 1 a load-more. The request methods set it before sending. When the
     * response arrives, handleVideoList reads it to choose between replacing and appending, and
     * the reports read it to pick refreshPage or pageIndex and direct "2" or "1".
     */
    private int loadType;

    /**
     * Thumbs, likes, collects and feedback all share this one field, so only the most recently
     * started social request is tracked. The SocialEvent, AuthorEvent and detail handlers drop any
     * event whose requestId differs from it.
     */
    private EMRequest socialRequest;     // 点赞、评论、分享、收藏等请求
    /**
     * Each request field is compared with the requestId of incoming events, so starting a newer
     * request of the same kind makes later responses to the older one ignored.
     */
    private EMRequest listRequest;       // 视频列表请求
    private EMRequest insertRequest;     // 插入视频请求
    private EMRequest hotInsertRequest;     // 热门插入视频请求
    private EMRequest loadMoreRequest;   // 加载更多请求
    private EMRequest recommendRequest;  // 推荐视频请求
    private EMRequest adRequest;         // 广告视频请求
    private EMRequest stripeAdRequest;   // 中插视频请求
    private EMRequest albumDetailRequest;// 攻略详情
    private EMRequest albumHotRequest;   // 热门攻略
    private EMRequest menuRequest;       // 菜单请求

    private int sourceType;

    /**
     * sourceName prefixes the keys under which CacheVideoListUtil remembers reported ids. fromCode
     * goes into show, click and pre-show reports, fromExCode into the play-scene report, and
     * sourceId into the play and watch report parameters.
     */
    private String sourceName;
    private String fromCode;
    private String fromExCode;
    private int    sourceId;
    /**
     * Passed to the player manager in play, in the pause of onSwitchVideo and in destroy.
     */
    @VideoPlayerManager.VideoType
    private int videoType;
    /**
     * Pre-incremented and sent with each list request. For the sub channel source it is loaded
     * from and saved to SpUtil under a per-channel key. It is reset to 0, together with the page
     * counters, when the pager reports no more pages.
     */
    private int    requestCount; // 子频道请求次数
    private boolean isFullScreen;
    private int positionFrom;
    /**
     * Read by setSourceType for the detail source, so setDetailPage must be called first to get
     * videoType 1007 instead of 1006.
     */
    private boolean isDetailPage;
    /**
     * Holds the new-play count at which hot inserts were last requested, so a second play with the
     * same count does not request them again.
     */
    private int lastPageCount = 0;

    /**
     * Next page of the hot album list. It starts at 1 and, after each successful type 9 response,
     * becomes the event's ext plus one.
     */
    private int albumPage = 1;

    /**
     * Taken from the pager of the last handled list response. It is sent with the insert,
     * recommend, collect and watch requests and with most reports, and stays null until the first
     * list arrives.
     */
    private String pvId;

    /**
     * refreshPage is the current page of the last refresh response and is sent as the page index
     * of the next refresh. pageIndex is the current page of the last load-more response. pageReset
     * makes the next load-more ask for page 0 and is cleared on refresh.
     */
    private int refreshPage;
    private int pageIndex;
    private boolean pageReset;
    /**
     * Counts handled list responses and is passed to ad list preparation.
     */
    private int loadCount;
    private int pageSize;

    /**
     * The list the view shows. It is created by setChannel or setVideoList, changed by inserts and
     * replacements, and indexed by positions that the view and the player callbacks hand back.
     */
    private List<VideoItemModel> videoList;
    private VideoItemModel       currentItem;
    /**
     * Set only by a play with changeVideo false and cleared on every refresh. replaceItem does
     * nothing while it is null, so switching within a slot needs a fresh play first.
     */
    private VideoItemModel       lastPlayedItem;
    /**
     * Filled from the album detail response when its album id matches the item at playingPosition.
     * It is passed to the view with the next-video hint, but only for that exact video id.
     */
    private VideoItemModel       sameAlbumItem;
    /**
     * -1 means nothing is playing. stopPlay and clearPlayingState reset it, and onDestroy destroys
     * the player only when it is 0 or above.
     */
    private int                  playingPosition = -1;
    /**
     * Rebuilt on each preloadVideos call. The urls and options stay index-aligned because both
     * lists grow together.
     */
    private List<String>         preloadUrlList  = new ArrayList<>();
    private List<QkmPlayOption>  preloadOptions  = new ArrayList<>();
    private QkmPlayOption        preloadOption;
    private List<String>         preloadUrls;
    /**
     * Items from the last recommend response that had no album item. getNextItem picks another
     * video from them when the next item is the video already inserted.
     */
    private List<VideoItemModel>    recommendItems;
    private ChannelModel            channel;
    /**
     * needAutoRefresh and forceRefresh are one-shot flags. The first is consumed by the next
     * handled list response, the second by the next getVideoList request.
     */
    private boolean                 needAutoRefresh;
    private boolean                 forceRefresh;
    /**
     * Cleared by gap style 1. While it is false, items get the lock-screen ad flag and gap style
     * 1, login popups are skipped, clicks raise the lock-screen counter, and reports use from "18"
     * and play-from 23.
     */
    private boolean                 supportFullScreen = true;
    /**
     * -1 means no style was given, and applyGapStyle then uses 0.
     */
    private int gapStyleValue                        = -1;
    private boolean hasPlayError;
    /**
     * Both next fields are set together, from a recommend response or from the current play list.
     * nextItem may later be nulled to turn off auto play, while nextFallbackItem stays for manual
     * switching. nextReady says such a result arrived; a previous-switch that falls back to these
     * items consumes it.
     */
    private VideoItemModel nextItem;         // as inner auto play video item
    private VideoItemModel nextFallbackItem; // fallback item
    private boolean        nextReady;
    /**
     * Guards loadMoreRelated against overlapping requests. It is cleared when any type 25 event
     * arrives, even one for another request.
     */
    private boolean loadingMore;
    /**
     * True while a slot is playing a video it switched to (play called with changeVideo). It is
     * sent as the continue flag in watch and play-end reports.
     */
    private boolean continuePlay;
    /**
     * When set, loadMoreRelated asks for videos related to this id instead of the last list item.
     */
    private String pendingVideoId;

    /**
     * Chosen from the insert response of the current play. onInsertVideo or onDetailInsertVideo
     * adds it right after the playing slot.
     */
    private VideoItemModel insertItem;  // 中插视频
    private VideoItemModel endAdItem;   // 结尾广告视频
    /**
     * Filled by the hot insert response and handed to the view once by onHotInsert, which then
     * clears it. play also clears it on plays where no hot insert request is due.
     */
    private List<VideoItemModel> hotInsertItems;
    private List<Integer> hotInsertPositions = new ArrayList<>();

    /**
     * Both handlers are created lazily. delayHandler posts the next-video mask and loginHandler
     * the login popup. onDestroy empties both queues, and cancelDelayTasks also empties
     * delayHandler.
     */
    private WeakHandler delayHandler;
    private WeakHandler loginHandler;

    private VideoPlayerManager playerManager;
    private ReportInfo         reportInfo;

    private Author author;

    /**
     * Keeps a SoftReference to the same view passed to the base class and takes the shared player
     * manager instance.
     */
    public VideoPresenter(IVideoView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        playerManager = VideoPlayerManager.getInstance();
    }

    /**
     * Example: setGapStyleValue(1) sets supportFullScreen to false, and applyGapStyle then gives
     * each new item gap style 1. Any other value keeps full screen on and is used as the gap
     * style.
     */
    public void setGapStyleValue(int gapStyle) {
        this.gapStyleValue = gapStyle;
        supportFullScreen = this.gapStyleValue != 1;
    }

    /**
     * Fills all per-source fields from the given source; an unknown value changes only sourceType.
     * For the sub channel source, the saved request count is read with a key built from the
     * channel id, so setChannel must run before this.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        switch (sourceType) {
            case SOURCE_LOCK_SCREEN:
                fromCode = "16";
                fromExCode = "2";
                sourceName = "lockScreen";
                sourceId = 1;
                videoType = 1005;
                break;
            case SOURCE_LABEL:
                fromCode = "18";
                fromExCode = "3";
                sourceName = "label";
                sourceId = 2;
                videoType = 1001;
                break;
            case SOURCE_DETAIL_DEED:
                fromCode = "20";
                fromExCode = "4";
                sourceName = "detailDeed";
                sourceId = 5;
                // Depends on setDetailPage having been called before this method.
                if (isDetailPage) {
                    videoType = 1007;
                } else {
                    videoType = 1006;
                }
                break;
            case SOURCE_SUB_CHANNEL:
                fromCode = "24";
                fromExCode = "8";
                sourceName = "sub_channel";
                sourceId = 6;
                videoType = 1001;
                requestCount = SpUtil.getInt(getSubChannelPageKey(), 0);
                break;
            case SOURCE_FOLLOWING_AUTHORS:
                fromCode = "28";
                fromExCode = "9";
                sourceName = "following_authors";
                sourceId = 7;
                videoType = 10014;
                break;
            case SOURCE_VIDEO_LIST:
                fromCode = "1";
                fromExCode = "1";
                sourceName = "videoList";
                sourceId = 0;
                videoType = 1001;
                break;
            default:
                break;
        }
    }

    public void setDetailPage(boolean isDetailPage) {
        this.isDetailPage = isDetailPage;
    }

    public void setPositionFrom(int positionFrom) {
        this.positionFrom = positionFrom;
    }

    @Override
    public void setChannel(ChannelModel channel) {
        // A null channel is replaced by a default channel with id 255, so later code can read
        // channel fields. Each call also resets the list, the preload urls and reportInfo.
        if (channel == null) {
            channel = new ChannelModel();
            channel.setId(255);
            channel.setTitle("推荐");
        }
        this.channel = channel;
        videoList = new ArrayList<>();
        preloadUrls = new ArrayList<>();
        reportInfo = new ReportInfo();
        reportInfo.setChannel(String.valueOf(channel.getId()));
    }

    @Override
    public void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public void setVideoList(List<VideoItemModel> videoList) {
        // The given items are copied into the presenter's own list, which later inserts and
        // replacements then change.
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        this.videoList.clear();
        this.videoList.addAll(videoList);
    }

    @Override
    public void loadMoreVideos(final String id) {
        // requestLoadMore in the base class decides whether loading happens. The callback sends a
        // load-more request with the id as keyword and no extra id.
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int tab) {
                requestVideoList(1, id, null);
            }
        });
    }

    @Override
    public void refresh() {
        // A refresh with no extra parameter; see refreshWithExtra.
        refreshWithExtra((String) null);
    }

    @Override
    public void loadMoreByTitle(final String id) {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int tab) {
                requestVideosByTitle(1);
            }
        });
    }

    @Override
    public void refreshByTitle() {
        doRefreshByTitle(null);
    }

    @Override
    public void loadMoreByChannelId() {
        // Load-more by channel id goes through the same base-class gate and requests type 1 by
        // channel id.
        requestLoadMore((OnReqLoadMoreCallBack) tab -> requestVideosByChannelId(1));
    }

    @Override
    public void refreshByChannelId() {
        // Refresh first clears continuePlay and lastPlayedItem, which blocks replaceItem until the
        // next fresh play. It then tells the view the refresh started and requests type 2.
        requestRefresh((OnReqRefreshCallBack) tab -> {
            continuePlay = false;
            lastPlayedItem = null;
            viewRef.get().onRefreshStart();
            requestVideosByChannelId(2);
        });
    }

    @Override
    public void loadMoreAuthorVideos(String url) {
        requestLoadMore((OnReqLoadMoreCallBack) tab -> requestAuthorVideos(url, 1));
    }

    @Override
    public void refreshAuthorVideos() {
        // The same refresh pattern for the author list. The keyword is empty and the author set by
        // setAuthor supplies the id.
        requestRefresh((OnReqRefreshCallBack) tab -> {
            continuePlay = false;
            lastPlayedItem = null;
            viewRef.get().onRefreshStart();
            requestAuthorVideos("", 2);
        });
    }

    /**
     * Makes the next handled list response pass its items to AutoRefreshHelper instead of
     * preparing feed ads; the flag then clears itself.
     */
    public void enableAutoRefresh() {
        needAutoRefresh = true;
    }

    /**
     * Applies only to the next getVideoList; requestVideoList clears it right after sending.
     */
    public void enableForceRefresh() {
        forceRefresh = true;
    }

    /**
     * The id goes to getVideoList as its extra parameter; refreshWithInterest passes an interest
     * JSON this way.
     */
    private void refreshWithExtra(final String id) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int tab) {
                continuePlay = false;
                lastPlayedItem = null;
                viewRef.get().onRefreshStart();
                requestVideoList(2, "", id);
            }
        });
    }

    private void doRefreshByTitle(final String url) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int tab) {
                continuePlay = false;
                lastPlayedItem = null;
                viewRef.get().onRefreshStart();
                requestVideosByTitle(2);
            }
        });
    }

    @Override
    public void thumbUp(String id) {
        // The result is tracked through socialRequest, replacing any earlier social request.
        socialRequest = QkdApi.author().thumb(id, true);
    }

    @Override
    public void cancelThumbUp(String id) {
        socialRequest = QkdApi.author().thumb(id, false);
    }

    @Override
    public void refreshFromJson(String json) {
        // Refreshes from a JSON string instead of the network. loadType is set to 2 so
        // handleVideoList replaces the list. A parse error is printed and leaves the list
        // unchanged.
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int tab) {
                continuePlay = false;
                lastPlayedItem = null;
                loadType = 2;
                try {
                    VideoListResponse videoListResponse = JSONUtils.toObj(json, VideoListResponse.class);
                    if (videoListResponse != null) {
                        // loadFromResponse marks these items as already reported and skips their
                        // pre-show reports.
                        loadFromResponse(videoListResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for videos related to the pending id or, if there is none, to the last list item, at
     * page pageIndex + 1; for example, pageIndex 2 requests page 3. No request is sent while one
     * is loading, when the list is empty, or when the id is empty.
     */
    public void loadMoreRelated() {
        if (loadingMore) {
            return;
        }
        loadType = 1;
        String id;
        if (!TextUtils.isEmpty(pendingVideoId)) {
            id = pendingVideoId;
        } else {
            if (videoList == null || !ListUtils.isValidIndex(videoList.size() - 1, videoList)) {
                return;
            }
            id = videoList.get(videoList.size() - 1).getId();
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Set before the call and cleared in onVideoEvent on type 25.
        loadingMore = true;
        loadMoreRequest = QkdApi.video().getRelatedVideos(id, pageIndex + 1);
    }

    public void setPendingVideoId(String pendingVideoId) {
        this.pendingVideoId = pendingVideoId;
        // Resetting the page makes the next loadMoreRelated request page 1 for the new id.
        this.pageIndex = 0;
    }

    @Override
    public VideoItemModel getItem(int pos) {
        // An out-of-range position returns null instead of throwing.
        if (!ListUtils.isValidIndex(pos, videoList)) return null;
        return videoList.get(pos);
    }

    @Override
    public VideoItemModel getNextItem() {
        // Starts from the recommended next item. If it is the same video as the insert already
        // shown, another is picked from recommendItems. The current item's gap style is copied,
        // with 3 mapped to 2, and selectHotInsertItem may then replace the result.
        VideoItemModel model = nextItem;
        if (nextItem != null && insertItem != null && TextUtils.equals(nextItem.getId(), insertItem.getId())) {
            VideoItemModel m = VideoUtil.pickNext(recommendItems, insertItem);
            if (m != null) {
                model = m;
            }
        }
        if (currentItem != null && model != null) {
            model.setVideoGapStyle(currentItem.getVideoGapStyle() == 3 ? 2 : currentItem.getVideoGapStyle());
        }
        return selectHotInsertItem(model);
    }

    private VideoItemModel selectHotInsertItem(VideoItemModel itemModel) {
        // Steps one past the view's position in the current item's hot insert list. Example with
        // three items: position 0 selects item 1. Position 1 selects item 2, the last, and another
        // page is requested after one second. Position 2 gives index 3, equal to the size, so it
        // wraps to item 0. Without a view or a list, the given item is returned.
        if (currentItem == null || currentItem.getHotInsertList() == null) {
            return itemModel;
        }
        List<VideoItemModel> hotInsertList = currentItem.getHotInsertList();
        if (hotInsertList == null) {
            return itemModel;
        }
        if (viewRef != null && viewRef.get() != null) {
            int currentIndex = viewRef.get().getHotInsertPosition();
            int targetIndex = currentIndex + 1;
            if (ListUtils.isValidIndex(targetIndex, hotInsertList)) {
                VideoItemModel model = hotInsertList.get(targetIndex);
                // The target item is marked selected and the previous one is cleared.
                model.setSelected(true);
                if (ListUtils.isValidIndex(currentIndex, hotInsertList)) {
                    hotInsertList.get(currentIndex).setSelected(false);
                }
                if (targetIndex == hotInsertList.size() - 1) {
                    // new Handler() binds to the calling thread's looper, so this path must run on
                    // a thread that has one.
                    new Handler().postDelayed(() -> {
                        if (model == null) {
                            return;
                        }
                        requestHotInsert(model, AbTestManager.getInstance().getHotInsertPage());
                    }, 1000);
                }
                return model;
            } else if (hotInsertList != null && targetIndex == hotInsertList.size()) {
                VideoItemModel model = hotInsertList.get(0);
                model.setSelected(true);
                return model;
            }
        }
        return itemModel;
    }

    @Override
    public VideoItemModel getCurrentItem() {
        return currentItem;
    }

    @Override
    public void replaceItem(int pos, VideoItemModel item, boolean changeVideo, boolean preload) {
        // Needs a valid position, a non-null item and a lastPlayedItem, which exists only after a
        // fresh play since the last refresh.
        if (!ListUtils.isValidIndex(pos, videoList) || lastPlayedItem == null || item == null) {
            return;
        }
        // An equal item is left in place and the view is not told.
        if (videoList.get(pos).equals(item)) {
            return;
        }
        videoList.set(pos, item);
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().updateVideoItem(pos, item, changeVideo, preload);
        }
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public void locateVideo(String id) {
        // Scrolls to the first item with the id that is not of type 10. An id not in the list
        // leaves the view where it is.
        for (int i = 0, size = videoList.size(); i < size; i++) {
            if (!ListUtils.isValidIndex(i, videoList)) {
                return;
            }
            VideoItemModel item = videoList.get(i);
            if (item != null && !TextUtils.isEmpty(item.getId()) && item.getId().equals(id) && item.getItemType() != 10) {
                viewRef.get().scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void locatePosition(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        // Out-of-range positions are ignored.
        viewRef.get().scrollToPosition(position);
    }

    @Override
    public void resetPlayer() {
        if (playerManager == null) {
            return;
        }
        playerManager.reset();
    }

    @Override
    public boolean hasPlayError() {
        return hasPlayError;
    }

    /**
     * Plays videoList[position] in playContainer and hooks up the callbacks. changeVideo is false
     * for a play started by the view, and true when the slot switches to another video
     * (onPlayItem, onSwitchVideo); the true case keeps lastPlayedItem and sets continuePlay. The
     * steps run in order: bookkeeping and side requests first, then the player starts, then the
     * play-start report and the volume check.
     */
    @Override
    public void play(final Context context, final boolean isFromLockedScreen, final int position, final ViewGroup playContainer, final boolean changeVideo, final boolean userAutoPlayButton, final boolean autoPlayToNext, boolean preLoad) {
        if (context == null) return;
        // The error flag and playing position are updated before any check, so even a play that
        // returns early changes them.
        hasPlayError = false;
        playingPosition = position;
        // Feed and end-of-video ads from the previous video are released first.
        GdtAdManager.getInstance().releaseFeedAd();
        PangolinAdManager.getInstance().releaseAd(AdConstants.AdPlot.VIDEO_END_FEED);
        if (playerManager == null) {
            return;
        }
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel item = videoList.get(position);
        // A fresh play remembers the item for replaceItem and resets the play duration counter; a
        // switch keeps the original item.
        if (!changeVideo) {
            lastPlayedItem = item;
            CacheVideoListUtil.resetPlayDuration();
        }
        currentItem = item;
        continuePlay = changeVideo;
        recordPlay(item, changeVideo);
        requestEndAd(item);
        // Lock screen plays ask for a stripe ad only when lock-screen stats are enabled. Other
        // sources ask for one for each item not of type 10.
        if (sourceType == SOURCE_LOCK_SCREEN) {
            if (AbTestManager.getInstance().isLockScreenStatEnabled()) {
                requestStripeAd(item);
            }
        } else if (item.getItemType() != 10) {
            requestStripeAd(item);
        }
        // When the auto play button started the play, the item is reported as a click with action
        // "2".
        if (userAutoPlayButton) {
            reportInfo.setFrom(fromCode).setIsContinuePlay("0").setAction("2");
            reportItemAt(position, true);
        }

        CacheVideoListUtil.setCurrentVideoId(item.getId());
        // Album items in a non-album channel also fetch album details, whose response can fill
        // sameAlbumItem.
        if (channel != null && !channel.isAlbumChannel() && item.isVideoAlbum()) {
            requestAlbumDetail(item.getId(), item.getAlbumId());
        }
        if (item.isVideoAlbum()) {
            // Posts type 8 with ext 1, which onVideoEvent passes to the view as a like update.
            EventBus.getDefault().post(new VideoEvent().type(8).data(item).ext(1));
        }
        // Cancels a next-video mask still pending from the previous video.
        cancelDelayTasks();
        boolean addInsert = false;
        // Outside the attention channel, insert videos are requested for the feed and lock screen
        // sources when feed insert is on, and for the detail source at positions other than 0 when
        // detail insert is on. In that case the recommend request waits for the insert response,
        // and onInsertVideoEvent sends it.
        if (!isAttentionChannel() && (((sourceType == SOURCE_VIDEO_LIST || sourceType == SOURCE_LOCK_SCREEN) && AbTestManager.getInstance().isFeedInsertEnabled())
                || (sourceType == SOURCE_DETAIL_DEED && AbTestManager.getInstance().isDetailInsertEnabled() && position != 0))) {
            requestInsertVideo(item);
            addInsert = true;
        }
        // Otherwise the next item comes from the item's own play list, or from a recommend request
        // when the play list has no next entry.
        if (!addInsert && !pickNextFromPlayList(item)) {
            requestRecommend(item);
        }
        if (!changeVideo) {
            // Hot inserts are requested once per interval of new plays. Example with interval 3:
            // new-play counts 1 and 4 request them (count 0), while counts 2, 3, 5 and 6 clear
            // hotInsertItems. A repeat of count 4 also clears them, because lastPageCount already
            // holds 4. Interval 0 makes count 0, so each new count requests.
            if (sourceType == SOURCE_VIDEO_LIST && !item.isVideoAlbum() && !isAttentionChannel() && !item.isHotInsert() && AbTestManager.getInstance().isHotInsertEnabled()) {
                int interval = AbTestManager.getInstance().getHotInsertInterval();
                int cacheCount = CacheVideoListUtil.getNewPlayCount();
                int count = interval == 0 ? 0 : (cacheCount - 1) % interval;
                if (cacheCount != 1 && (count != 0 || lastPageCount == cacheCount)) {
                    hotInsertItems = null;
                } else {
                    lastPageCount = cacheCount;
                    requestHotInsert(item, AbTestManager.getInstance().getHotInsertPage());
                }
            }
        }
        // An item without a playable resource gets no player info, and play stops here after the
        // side requests have already been sent.
        VideoPlayerInfo playerInfo = getPlayerInfo(position);
        if (playerInfo == null) {
            return;
        }
        // Auto play to the next video while in full screen keeps full screen and landscape for the
        // new video.
        if (autoPlayToNext && isFullScreen) {
            playerManager.setKeepFullScreen(true);
            playerManager.setKeepLandscape(true);
        }
        VideoPlayerInfo prevInfo = null;
        VideoPlayerInfo nextInfo = null;
        VideoPlayerInfo nextNextInfo = null;
        // The neighbours at position - 1, + 1 and + 2 are passed unless the AB switch disables
        // them. Outside the list, or without a resource, they are null.
        if (!AbTestManager.getInstance().isNeighborInfoDisabled()) {
            prevInfo = getPlayerInfo(position - 1 - 0);
            nextInfo = getPlayerInfo(position + 1 - 0);
            nextNextInfo = getPlayerInfo(position + 2 - 0);
        }
        playerManager.play(context, videoType, playContainer, playerInfo, prevInfo, nextInfo, nextNextInfo, position, changeVideo, preLoad, new VideoPlayerCallback() {
            @Override
            public void onReportAction(String from) {
                ReportUtil.reportPlayerAction(new ReportInfo().setAction(from)
                        .setVideoId(item.getId())
                        .setCategoryId(item.getCategory() + "")
                        .setFrom(VideoPresenter.this.getReportFrom(autoPlayToNext, item))
                        .setStatus(PlayerViewManager.getInstance().isStripeAdShown() ? "1" : "0"));
            }

            @Override
            public void onToolClick(int type, View view) {
                // Type 1 toggles the like from the view's selected state: it reports, flips the
                // state, sends like or unlike, posts a ThumbsEvent and adjusts the shown count.
                // Example: "12" becomes "13" on like and "11" on unlike. Counts containing "万" are
                // left as they are, and an unparsable count becomes 1 on like and 0 on unlike.
                switch (type) {
                    case 1: // 点赞
                        if (view == null) {
                            break;
                        }
                        if (view.isSelected()) {
                            VideoPresenter.this.reportLike("6", item.getId(), "2");
                            view.setSelected(false);
                            VideoPresenter.this.unlikeVideoAt(position);
                            EventBus.getDefault().post(new ThumbsEvent(position, false, item.getId()));
                            if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                String likeNum = textView.getText().toString();
                                if (!TextUtils.isEmpty(likeNum) && !likeNum.contains("万")) {
                                    textView.setText(String.valueOf(NumberUtil.parseLong(likeNum, 1) - 1));
                                }
                            }
                        } else {
                            VideoPresenter.this.reportLike("6", item.getId(), "1");
                            view.setSelected(true);
                            VideoPresenter.this.likeVideoAt(view.getContext(), position);
                            EventBus.getDefault().post(new ThumbsEvent(position, true, item.getId()));
                            if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                String likeNum = textView.getText().toString();
                                if (!TextUtils.isEmpty(likeNum) && !likeNum.contains("万")) {
                                    textView.setText(String.valueOf(NumberUtil.parseLong(likeNum, 0) + 1));
                                }
                            }
                        }
                        break;
                    // Opens the comment route with currentItem, pager index 1 and the feed
                    // position, then reports action "0".
                    case 2: // 发表评论
                        Router.build("qkan://app/fullscreen_comment_activity")
                                .with("extra_news_item_model", currentItem)
                                .with("extra_pager_index", 1)
                                .with("extra_feed_position", position)
                                .go(context);
                        ReportUtil.reportToolClick(ReportInfo.newInstance().setAction("0").setFrom("0"));
                        break;
                    // Sharing is delegated to the view for this position, then reported with
                    // action "1".
                    case 3: // 分享
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().shareInFullScreen(position);
                        }
                        ReportUtil.reportToolClick(ReportInfo.newInstance().setAction("1").setFrom("0"));
                        break;
                    // Opens the related-video route for currentItem, then reports action "2".
                    case 4: // 相关视频
                        Router.build("qkan://app/relation_video_activity")
                                .with("extra_key_video_id", currentItem.getId())
                                .go(context);
                        ReportUtil.reportToolClick(ReportInfo.newInstance().setAction("2").setFrom("0"));
                        break;
                }
            }

            @Override
            public void onPlayItem(VideoItemModel playingItem, VideoPlayerLayout playerLayout) {
                CacheVideoListUtil.resetPlayDuration();
                playingItem.setItemType(item.getItemType());
                playingItem.setContinue(true);
                videoList.set(position, playingItem);
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setCoverGone(false);
                    viewRef.get().showVideoItem(position, playingItem);
                }
                VideoPresenter.this.play(context, isFromLockedScreen, position, playContainer, true, userAutoPlayButton, true, false);
            }

            @Override
            public void onComplete() {
                // Shows the next-video mask 500 ms after completion; a newer play or a stop
                // cancels it.
                cancelDelayTasks();
                postShowNextTip();
            }

            @Override
            public void onError(int code) {
                cancelDelayTasks();
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setPlayingUi(false);
                    viewRef.get().setMaskVisible(false);
                } else {
                    return;
                }
            }

            @Override
            public void onPlayStop() {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setPlayingUi(false);
                } else {
                    return;
                }
            }

            @Override
            public void onAutoPlayChanged(boolean autoPlayEnable) {
                if (autoPlayEnable) {

                } else {
                    cancelDelayTasks();
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().setMaskVisible(false);
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onFullScreenChanged(isFullScreen);
                    VideoPresenter.this.isFullScreen = isFullScreen;
                    if (!isFullScreen) {
                        EventBus.getDefault().post(new NewFullScreenVideoEvent(0));
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onShowNext(VideoPlayerInfo nextPlayerInfo) {
                if (viewRef != null && viewRef.get() != null && item != null) {
                    boolean alert = false;
                    if (channel != null && !channel.isAlbumChannel() && item.isVideoAlbum() && !item.isAlbumFavorite() && !SpUtil.getBoolean("key_intro_video_list_recommend")) {
                        alert = true;
                        SpUtil.put("key_intro_video_list_recommend", true);
                    }
                    viewRef.get().playVideo(nextPlayerInfo, getSameAlbumItem(item.getId()), alert);
                }
            }

            @Override
            public void onInsertVideo(boolean insertEnable, VideoPlayerInfo nextPlayerInfo) {
                if (sourceType == SOURCE_DETAIL_DEED) {
                    return;
                }
                AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
                if (position == 0 && abTestConfig != null && abTestConfig.isInsertV2Type()) {
                    return;
                }
                if (isAttentionChannel()) {
                    return;
                }
                if (insertEnable) {
                    return;
                }
                if (continuePlay && abTestConfig != null && !abTestConfig.isFeedContinuePlay()) {
                    return;
                }
                if (item != null && item.isHadInsert()) {
                    return;
                }
                if (viewRef != null && viewRef.get() != null && videoList != null && insertItem != null) {
                    if (!ListUtils.isValidIndex(position, videoList)) {
                        return;
                    }
                    reportInsertItem(insertItem);
                    item.setHadInsert(true);
                    insertItem.setInsert(true);
                    VideoPresenter.this.preloadVideo(insertItem);
                    // The insert takes the slot's gap style, with 3 mapped to 2, as in
                    // getNextItem.
                    insertItem.setVideoGapStyle(videoList.get(position).getVideoGapStyle() == 3 ? 2 : videoList.get(position).getVideoGapStyle());
                    // Inserting shifts each later position by one, so the view gets the whole list
                    // along with the position.
                    videoList.add(position + 1, insertItem);
                    viewRef.get().insertVideo(position, videoList, nextPlayerInfo, insertItem);
                }
            }

            @Override
            public void onDetailInsertVideo(boolean insertEnable, VideoPlayerInfo nextPlayerInfo) {
                if (sourceType != SOURCE_DETAIL_DEED) {
                    return;
                }
                AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
                if (position == 0) {
                    return;
                }
                if (!abTestConfig.isDetailInsertUsable()) {
                    return;
                }
                if (isAttentionChannel()) {
                    return;
                }
                if (insertEnable) {
                    return;
                }
                if (continuePlay && abTestConfig != null && !abTestConfig.isFeedContinuePlay()) {
                    return;
                }
                if (item != null && item.isHadInsert()) {
                    return;
                }
                if (viewRef != null && viewRef.get() != null && videoList != null && insertItem != null) {
                    if (!ListUtils.isValidIndex(position, videoList)) {
                        return;
                    }
                    reportInsertItem(insertItem);
                    item.setHadInsert(true);
                    insertItem.setInsert(true);
                    VideoPresenter.this.preloadVideo(insertItem);
                    insertItem.setDataPosition(item.getDataPosition());
                    insertItem.setVideoGapStyle(videoList.get(position).getVideoGapStyle() == 3 ? 2 : videoList.get(position).getVideoGapStyle());
                    videoList.add(position + 1, insertItem);
                    viewRef.get().insertVideo(position, videoList, nextPlayerInfo, insertItem);
                }
            }

            @Override
            public void onNextPrepared(VideoPlayerInfo nextPlayerInfo) {

            }

            @Override
            public void onFastForward(boolean fast) {

            }

            @Override
            public void onReleased() {

            }

            @Override
            public void onShowStripeAd(boolean deactive, VideoPlayerInfo nextPlayerInfo) {
                if (viewRef != null && viewRef.get() != null && viewRef.get().getAdView() != null) {
                    viewRef.get().getAdView().showAdView(sourceType == SOURCE_LOCK_SCREEN);
                }
            }

            @Override
            public void onHotInsert(boolean hasInsertVideoAd, VideoPlayerInfo nextPlayerInfo) {
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                if (item == null) {
                    return;
                }
                if (item.isHotInsert()) {
                    return;
                }
                if (hotInsertItems == null || hotInsertItems.size() <= 0) {
                    return;
                }
                viewRef.get().onHotInsertListLoaded(nextPlayerInfo, hotInsertItems, position);
                hotInsertItems = null;
            }

            @Override
            public void onPlayFailed(VideoPlayerInfo nextPlayerInfo) {
                hasPlayError = true;
            }

            @Override
            public void onPlayComplete(boolean showInsertVideoDrample, boolean fullScreen, boolean simple, VideoPlayerLayout playerLayout, VideoReportInfo videoReportInfo) {
                if (fullScreen) {
                    EventBus.getDefault().post(new NewFullScreenVideoEvent(0));
                }
                if (videoList == null || videoList.size() == 0 || !(position >= 0 && position < videoList.size()) || videoList.get(position) == null)
                    return;
                if (!simple) {
                    VideoPresenter.this.showLoginPopup(context, LoginPopupManager.Type.PLAY, showInsertVideoDrample);
                }
                long playDuration = videoReportInfo.playDuration;
                if (fullScreen && viewRef != null && viewRef.get() != null) {
                    viewRef.get().addAdView(showInsertVideoDrample, showInsertVideoDrample ? playerLayout : playContainer, position, videoList.get(position));
                    if (playerInfo != null && !TextUtils.isEmpty(playerInfo.durationOrigin)) {
                        playDuration = 1000 * NumberUtil.parseLong(playerInfo.durationOrigin, 0L);
                    }
                }
                // The watch report uses the item now in the slot, which can differ from the item
                // play started with if the slot was replaced.
                QkdApi.video().reportWatch(0, String.valueOf(videoReportInfo.restartCount), String.valueOf(videoReportInfo.watchTime),
                        String.valueOf(playDuration), videoList.get(position).getId(), 1,
                        channel.getId(), pvId, VideoUtil.buildReportParams(videoList.get(position), "1", "1", String.valueOf(videoReportInfo.restartCount), continuePlay ? "1" : "0", sourceId));
                VideoPresenter.this.reportPlayEnd(continuePlay, userAutoPlayButton, autoPlayToNext, videoReportInfo, videoList.get(position));
            }

            @Override
            public void onPlayReport(VideoReportInfo videoReportInfo) {
                if (!ListUtils.isValidIndex(position, videoList)) {
                    return;
                }
                if (videoReportInfo == null) {
                    return;
                }
                QkdApi.video().reportWatch(0, String.valueOf(videoReportInfo.restartCount), String.valueOf(videoReportInfo.watchTime),
                        String.valueOf(videoReportInfo.playDuration), videoList.get(position).getId(), 1,
                        channel.getId(), pvId, VideoUtil.buildReportParams(videoList.get(position), "1", "1", String.valueOf(videoReportInfo.restartCount), continuePlay ? "1" : "0", sourceId));
                VideoPresenter.this.reportPlayEnd(continuePlay, userAutoPlayButton, autoPlayToNext, videoReportInfo, videoList.get(position));
            }

            @Override
            public void onPlayError(VideoReportInfo videoReportInfo) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setPlayingUi(false);
                    viewRef.get().setMaskVisible(false);
                }
                VideoPresenter.this.reportPlayError(videoReportInfo);
            }

            @Override
            public void onPlayQuality(VideoReportInfo videoReportInfo) {
                VideoPresenter.this.reportPlayQuality(videoReportInfo);
            }

            @Override
            public void onCollect() {
                if (videoList == null || videoList.size() == 0 || !(position >= 0 && position < videoList.size()) || videoList.get(position) == null)
                    return;
                String id = videoList.get(position).getId();
                String albumId = videoList.get(position).getAlbumId();
                VideoPresenter.this.collectVideoInAlbum(id, albumId);
                EventBus.getDefault().post(new CollectEvent(position, true, VideoUtil.isAlbum(albumId), id));
                VideoPresenter.this.reportCollect(id, "4");
            }

            @Override
            public void onSwitchVideo(boolean previous, VideoPlayerLayout playerLayout) {
                if (!NetworkUtil.isConnected(ContextUtil.getContext())) {
                    MsgUtilsWrapper.show(ContextUtil.getContext(), "当前无网络，请检查网络后重试！");
                    return;
                }
                if (item != null) {
                    // Reports the switch with action "2" for previous and "1" otherwise.
                    ensureReportInfo();
                    reportInfo.setVideoId(item.getId()).setCategoryId(String.valueOf(item.getCategory())).setFrom("1").setAction(previous ? "2" : "1");
                    ReportUtil.reportSwitchVideo(reportInfo);
                }
                // The current item is pushed to history before moving on.
                if (CacheVideoListUtil.isHistoryEnabled()) {
                    CacheVideoListUtil.pushHistory(item);
                }
                VideoItemModel nextItem = null;
                if (previous) {
                    nextItem = CacheVideoListUtil.getPreviousHistory();
                    if (nextItem == null) {
                        // nextReady false means no recommend or play-list result has arrived since
                        // the last use, so the user is asked to retry.
                        if (!nextReady) {
                            MsgUtilsWrapper.show(ContextUtil.getContext(), "网络不佳请稍后重试");
                            return;
                        }
                        // Consumed here, so the same fallback is not used twice without a new
                        // result.
                        nextReady = false;
                        if (item != null && item.getHotInsertList() != null && item.getHotInsertList().size() > 0) {
                            VideoItemModel model = VideoPresenter.this.getNextItem();
                            // A result that is not a hot insert falls back to nextFallbackItem;
                            // the gap style is then set to gapStyleValue.
                            if (model == null || !model.isHotInsert()) {
                                model = nextFallbackItem;
                            } else {
                                viewRef.get().showHotInsert(model);
                            }
                            CacheVideoListUtil.pushHistory(model);
                            nextItem = model;
                            if (currentItem != null && model != null) {
                                nextItem.setVideoGapStyle(gapStyleValue);
                            }
                        } else {
                            // At the first slot of the detail source, the fallback gets item type
                            // 10. play then skips the stripe ad and the play count for it.
                            if (sourceType == SOURCE_DETAIL_DEED && position == 0) {
                                nextFallbackItem.setItemType(10);
                            }
                            CacheVideoListUtil.pushHistory(nextFallbackItem);
                            nextItem = nextFallbackItem;
                            if (currentItem != null && nextItem != null) {
                                nextItem.setVideoGapStyle(gapStyleValue);
                            }
                        }
                    }
                } else {
                    nextItem = CacheVideoListUtil.getNextHistory();
                    if (nextItem != null) {
                        viewRef.get().showHotInsert(nextItem);
                    }
                }
                // With nothing to switch to, a toast is shown and the slot keeps its video.
                if (nextItem == null) {
                    ToastUtil.show("网络异常了，请检查网络！");
                    VideoPresenter.this.isPlaying();
                    return;
                }
                reportNextItem(nextItem);
                // replaceItem updates the list and the view, but does nothing when no fresh play
                // has happened since the last refresh.
                VideoPresenter.this.replaceItem(position, nextItem, false, true);
                if (playerManager != null) {
                    playerManager.prepareSwitch();
                }
                if (!isFullScreen) {
                    ReportUtil.reportSwitchResult(new ReportInfo().setType(previous ? "2" : "1").setFrom(sourceType == SOURCE_DETAIL_DEED ? "2" : "1"));
                }
                if (previous) {
                    // With the switch-in-full-screen option on, previous pauses the player and
                    // shows the ad view with the new item instead of playing it now.
                    if (AbTestManager.getInstance().isSwitchInFullScreen() && viewRef != null && viewRef.get() != null) {
                        if (playerManager != null) {
                            playerManager.pause(false, videoType);
                        }
                        viewRef.get().addAdViewWithFlag(false, true, playerLayout, position, videoList.get(position));
                    } else {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().setCoverGone(false);
                        }
                        VideoPresenter.this.play(context, isFromLockedScreen, position, playContainer, true, userAutoPlayButton, true, false);
                    }
                } else {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().setCoverGone(false);
                    }
                    VideoPresenter.this.play(context, isFromLockedScreen, position, playContainer, true, userAutoPlayButton, true, false);
                }
            }

            @Override
            public void onMoreClick() {
                if (item == null) {
                    return;
                }
                ensureReportInfo();
                reportInfo.setVideoId(item.getId()).setCategoryId(String.valueOf(item.getCategory())).setFrom("1");
                ReportUtil.reportMoreClick(reportInfo);
            }

            @Override
            public void onPlaySceneChanged(String action) {
                if (item == null) {
                    return;
                }
                ReportUtil.reportPlayScene(new ReportInfo().setVideoId(item.getId())
                        .setCategoryId(String.valueOf(item.getCategory()))
                        .setId(channel == null ? null : channel.getReportParentChannelId())
                        .setType(action).setFrom(fromExCode));
                if (TextUtils.equals(action, "2") || TextUtils.equals(action, "1")) {
                    VideoPresenter.this.reportShowOrClick(item, false, true);
                    VideoPresenter.this.reportShowOrClick(item, true, true);
                    VideoPresenter.this.reportPlayStart(isFromLockedScreen, continuePlay, userAutoPlayButton, autoPlayToNext, item, 0);
                }
            }

            @Override
            public void onSpeedChanged(float playBackSpeed, float originSpeed, boolean changed) {
                if (item == null) {
                    return;
                }
                ReportUtil.reportSpeedChange(new ReportInfo().setVideoId(item.getId())
                        .setCategoryId(String.valueOf(item.getCategory()))
                        .setValue(String.format("2@%s", playBackSpeed))
                        .setResult(String.format("2@%s", originSpeed))
                        .setFrom(VideoPresenter.this.getReportFrom(autoPlayToNext, item))
                        .setAction(changed ? "3" : "4"));
            }
        });
        // The play-start report uses changeVideo as the continue flag, and the player's current
        // speed, or 0 without a player.
        reportPlayStart(isFromLockedScreen, changeVideo, userAutoPlayButton, autoPlayToNext, item, playerManager != null ? playerManager.getSpeed() : 0);
        // The volume-check page type is 3 in full screen, 2 for the detail source and 1 for the
        // other listed sources. Lock screen plays post nothing.
        if (AbTestManager.getInstance().isVolumeCheckEnabled() && (sourceType == SOURCE_VIDEO_LIST ||
                sourceType == SOURCE_FOLLOWING_AUTHORS ||
                sourceType == SOURCE_LABEL ||
                sourceType == SOURCE_DETAIL_DEED ||
                sourceType == SOURCE_SUB_CHANNEL)) {
            int pageType = 1;
            if (isFullScreen) {
                pageType = 3;
            } else {
                if (sourceType == SOURCE_DETAIL_DEED) {
                    pageType = 2;
                }
            }
            EventBus.getDefault().post(new CheckVolumeTooSmallEvent(pageType, PlayerViewManager.getInstance().getVolume()));
        }
    }


    private VideoItemModel getSameAlbumItem(String videoId) {
        // Returns the album item only when it was loaded for this exact video id, otherwise null.
        if (TextUtils.isEmpty(videoId) || sameAlbumItem == null || !TextUtils.equals(sameAlbumItem.getId(), videoId)) {
            return null;
        }
        return sameAlbumItem;
    }

    private void postShowNextTip() {
        // Posts the mask through a WeakHandler after 500 ms; cancelDelayTasks removes it.
        if (delayHandler == null) {
            delayHandler = new WeakHandler();
        }
        delayHandler.postDelayed(() -> {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setMaskVisible(true);
            } else {
                return;
            }
        }, 500L);
    }

    public void cancelDelayTasks() {
        // Removes every pending callback of delayHandler, which carries only the next-video mask.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestRecommend(VideoItemModel item) {
        // The sub channel and following-authors sources request no recommendations. The result
        // arrives as type 11 in onRecommendVideoEvent.
        if (sourceType == SOURCE_SUB_CHANNEL || sourceType == SOURCE_FOLLOWING_AUTHORS) {
            return;
        }
        recommendRequest = QkdApi.video().getRecommendVideos("", item.getId(), 13, pvId, item.getAlbumId(), item.getEpisode(), item.getDataPosition());
    }

    private void requestInsertVideo(VideoItemModel item) {
        // The result arrives as type 12 in onInsertVideoEvent, which then requests
        // recommendations.
        if (sourceType == SOURCE_SUB_CHANNEL || sourceType == SOURCE_FOLLOWING_AUTHORS) {
            return;
        }
        insertRequest = QkdApi.video().getInsertVideos(String.valueOf(channel.getId()), item.getId(), 1, pvId, item.getAlbumId(), item.getEpisode(), item.getDataPosition());
    }

    public void requestHotInsert(VideoItemModel item, int pageNum) {
        // The result arrives as type 24 in onInsertVideoEvent and is attached to currentItem, so
        // it belongs to whichever item is current when it returns.
        if (sourceType == SOURCE_SUB_CHANNEL || sourceType == SOURCE_FOLLOWING_AUTHORS) {
            return;
        }
        hotInsertRequest = QkdApi.video().getHotInsertVideos(String.valueOf(channel.getId()), item.getId(), pageNum,
                pvId, item.getAlbumId(), item.getEpisode(), item.getDataPosition());
    }

    public void requestAlbumDetail(String videoId, String albumId) {
        // The from type is derived from the channel. The result arrives as type 7 and may fill
        // sameAlbumItem.
        int fromType = VideoReportFromUtil.getFromType(1, channel);
        albumDetailRequest = QkdApi.video().getAlbumDetail(videoId, albumId, fromType);
    }

    public void requestAlbumHot() {
        // Always asks channel 255 at albumPage; type 9 responses advance the page.
        albumHotRequest = QkdApi.video().getAlbumHot(255, albumPage);
    }

    @Override
    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * 上报当前播放视频ID
     *
     * @param model
     * @param isFromUserThumb
     */
    private void recordPlay(VideoItemModel model, boolean isFromUserThumb) {
        // The second parameter is play's changeVideo. Lock screen plays are counted only when
        // stats are enabled, and other items only when not type 10. Each call also updates the
        // total count, the play report and the history. In the video list source, a first fresh
        // play of an id that is not a hot insert raises the new-play count behind the hot insert
        // interval in play.
        if (sourceType == SOURCE_LOCK_SCREEN) {
            if (AbTestManager.getInstance().isLockScreenStatEnabled()) {
                CacheVideoListUtil.increasePlayCount();
            }
        } else if (model != null && model.getItemType() != 10) {
            CacheVideoListUtil.increasePlayCount();
        }
        CacheVideoListUtil.increaseTotalPlayCount();
        QkdApi.video().reportPlay(model.getId(), VideoUtil.buildReportParams(model, "1", "1", null, isFromUserThumb ? "1" : "0", sourceId));
        VideoHistoryManager.getInstance().addHistory(model);
        if (sourceType == SOURCE_VIDEO_LIST) {
            if (!isFromUserThumb && !model.isHotInsert() && !CacheVideoListUtil.hasPlayedId(model.getId())) {
                CacheVideoListUtil.addPlayedId(model.getId());
                CacheVideoListUtil.increaseNewPlayCount();
            }
        }
    }

    private void requestEndAd(VideoItemModel model) {
        // The sub channel and following-authors sources skip this. The current end-ad count is
        // sent, and the type 16 response sets or clears endAdItem.
        if (sourceType == SOURCE_SUB_CHANNEL || sourceType == SOURCE_FOLLOWING_AUTHORS) {
            return;
        }
        adRequest = QkdApi.video().getEndAd(model.getId(), String.valueOf(CacheVideoListUtil.getEndAdCount()), "1");
    }


    private void requestStripeAd(VideoItemModel model) {
        // Same skip rule as the end ad. The type 26 response binds the ad and sets the
        // stripe-shown flag.
        if (sourceType == SOURCE_SUB_CHANNEL || sourceType == SOURCE_FOLLOWING_AUTHORS) {
            return;
        }
        stripeAdRequest = QkdApi.video().getStripeAd(model.getId(), String.valueOf(CacheVideoListUtil.getStripeAdCount()), "1");
    }

    private VideoPlayerInfo getPlayerInfo(int index) {
        // The index is checked, so neighbours outside the list give null. Items without a playable
        // resource also give null and cannot be played.
        if (index < 0 || index >= videoList.size()) {
            return null;
        }
        VideoItemModel nextItem = videoList.get(index);
        if (VideoUtil.getVideoRes(nextItem.getVideoInfo()) == null) {
            return null;
        }
        return VideoPlayerInfo.newInstance(nextItem, index).setSupportFullScreen(supportFullScreen)
                .setSubChannel(sourceType == SOURCE_SUB_CHANNEL);
    }

    private void requestVideoList(int type, String keyword, String id) {
        // For a refresh (type 2), the page index goes back to 0 and the history session restarts.
        // The page sent is refreshPage for a refresh; otherwise it is 0 after a page reset, else
        // pageIndex. The channel sets mode 4 for attention (1 otherwise) and the page type. A
        // missing channel shows a load error and sends nothing.
        loadType = type;
        if (type == 2) {
            pageIndex = 0;
            VideoHistoryManager.getInstance().resetSession();
        }
        if (channel == null) {
            showLoadError(loadType == 2 ? 1 : 2);
            return;
        }
        // Example: a load-more with pageReset false and pageIndex 3 sends 3. A refresh with
        // refreshPage 1 sends 1 and sets the first-page flag.
        int actualPageIndex = type == 2 ? refreshPage : (pageReset ? 0 : pageIndex);
        int mode = channel.getId() == ChannelModel.CHANNEL_ID_ATTENTION ? 4 : 1;
        int pageType;
        // Channel ids map to page types: 255 to 1, 2001 to 4, 5000 to 5, and any other id to 2.
        switch (channel.getId()) {
            case 255:
                pageType = 1;
                break;
            case 2001:
                pageType = 4;
                break;
            case 5000:
                pageType = 5;
                break;
            default:
                pageType = 2;
                break;
        }
        // requestCount is raised before the call, so the first request sends 1. The total page is
        // sent as one above the cached total.
        listRequest = QkdApi.video().getVideoList(mode, this.channel.getId(), ++requestCount, CacheVideoListUtil.getTotalPage() + 1, type,
                actualPageIndex == 1 && type == 2, keyword, sourceId, id, pageType, forceRefresh,
                QttLiveManager.getInstance().getLiveParam());
        forceRefresh = false;
    }


    private void requestVideosByTitle(int type) {
        // Same refresh reset and channel check as requestVideoList; the channel title is the
        // query.
        loadType = type;
        if (type == 2) {
            pageIndex = 0;
            VideoHistoryManager.getInstance().resetSession();
        }
        if (channel == null) {
            showLoadError(loadType == 2 ? 1 : 2);
            return;
        }
        listRequest = QkdApi.video().getVideosByTitle(++requestCount, type, this.channel.getTitle(), QttLiveManager.getInstance().getLiveParam());
    }


    private void requestVideosByChannelId(int type) {
        // Same pattern, queried by channel id.
        loadType = type;
        if (type == 2) {
            pageIndex = 0;
            VideoHistoryManager.getInstance().resetSession();
        }
        if (channel == null) {
            showLoadError(loadType == 2 ? 1 : 2);
            return;
        }
        listRequest = QkdApi.video().getVideosByChannel(++requestCount, type, this.channel.getId());
    }

    private void requestAuthorVideos(String keyword, int type) {
        // Queries the author from setAuthor at page 1 with the keyword; there is no channel check
        // on this path.
        loadType = type;
        if (type == 2) {
            pageIndex = 0;
            VideoHistoryManager.getInstance().resetSession();
        }
        listRequest = QkdApi.author().getAuthorVideos(author.getId(), 1, keyword);
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public void stopPlayer(int type) {
        if (playerManager != null) {
            playerManager.stopByType(type);
        }
    }

    @Override
    public void pausePlayer(boolean pause, int reason) {
        if (playerManager != null) {
            playerManager.pause(pause, reason);
        }
    }

    @Override
    public void stopPlay() {
        // Clears the playing position before stopping, then cancels the pending mask and hides it.
        beforeStop();
        playingPosition = -1;
        if (playerManager != null) {
            playerManager.stopPlayback(true, false);
        }
        cancelDelayTasks();
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setMaskVisible(false);
        } else {
            return;
        }
    }

    @Override
    public void finishPlay(boolean shouldSaveHistoryManually, int position) {
        // Completes the player. For a valid position it then releases the end-feed ad, marks the
        // item as current and sends a play start with fromDetailHead set from the flag and the
        // player's speed.
        if (playerManager != null) {
            playerManager.complete();
        }
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        PangolinAdManager.getInstance().releaseAd(AdConstants.AdPlot.VIDEO_END_FEED);
        VideoItemModel model = videoList.get(position);
        CacheVideoListUtil.setCurrentVideoId(model.getId());
        reportPlayStart(shouldSaveHistoryManually, false, false, false, model, playerManager != null ? playerManager.getSpeed() : 0);
    }

    @Override
    public boolean isPaused() {
        if (playerManager == null) return false;
        return playerManager.isPaused();
    }

    @Override
    public void resumePlay() {
        if (playerManager == null) {
            return;
        }
        playerManager.resume();
    }

    @Override
    public void preloadVideos(Context context, int nextVideoIndex, int preloadCount, int preloadRange) {
        // Returns when nextVideoIndex is not above preloadRange. Otherwise indices preloadCount
        // through preloadRange are tried. For example, preloadCount 3 and preloadRange 5 try 3, 4
        // and 5, and only entries with player info that supports preload are sent.
        if (context == null) return;
        if (nextVideoIndex <= preloadRange) return;
        if (playerManager == null) return;
        preloadUrlList.clear();
        preloadOptions.clear();
        for (int i = 0; i < preloadRange - preloadCount + 1; i++) {
            VideoPlayerInfo playerInfo = getPlayerInfo(preloadCount + i);
            if (playerInfo != null && playerInfo.supportPreload) {
                preloadUrlList.add(playerInfo.url);
                QkmPlayOption option = new QkmPlayOption();
                option.p2pType = playerInfo.p2pType;
                preloadOptions.add(option);
            }
        }
        playerManager.preload(preloadUrlList, preloadOptions);
    }

    @Override
    public void preloadVideo(VideoItemModel item) {
        // One QkmPlayOption is reused for each preload, so only its p2p type changes between
        // calls. Items that do not support preload are skipped.
        if (item == null || item.getVideoInfo() == null) {
            return;
        }
        if (preloadOption == null) {
            preloadOption = new QkmPlayOption();
        }
        if (playerManager == null) {
            playerManager = VideoPlayerManager.getInstance();
        }
        VideoModel.VideoRes videoRes = VideoUtil.getVideoRes(item.getVideoInfo());
        if (videoRes == null) {
            return;
        }
        preloadOption.p2pType = item.getP2pType();
        if (item.supportPreload()) {
            playerManager.preloadUrl(videoRes.getUrl(), preloadOption);
        }
    }

    @Override
    public void likeVideoAt(Context context, int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel item = videoList.get(position);
        likeVideo(context, item.getId());
    }

    @Override
    public void unlikeVideoAt(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel item = videoList.get(position);
        unlikeVideo(item.getId());
    }

    @Override
    public void likeVideo(Context context, String id) {
        // A login popup may be scheduled before the request. The result arrives as SocialEvent
        // type 202.
        showLoginPopup(context, LoginPopupManager.Type.LIKE, false);
        socialRequest = QkdApi.social().like(SocialType.VIDEO, id);
    }

    @Override
    public void unlikeVideo(String id) {
        // The result arrives as SocialEvent type 203.
        socialRequest = QkdApi.social().unlike(SocialType.VIDEO, id);
    }

    @Override
    public EMRequest collectVideo(String videoId) {
        return collectVideoInAlbum(videoId, null);
    }

    @Override
    public EMRequest uncollectVideo(String videoId) {
        return uncollectVideoInAlbum(videoId, null);
    }

    @Override
    public EMRequest collectVideoInAlbum(String videoId, String albumId) {
        // The album id is sent only when VideoUtil.isAlbum accepts it. The player is marked
        // collected right away, before any response. The outcome reaches onVideoEvent(SocialEvent)
        // as type 22, and this method returns null.
        socialRequest = QkdApi.social().collect(pvId, videoId, VideoUtil.isAlbum(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setCollected(true);
        }
        return null;
    }

    @Override
    public EMRequest uncollectVideoInAlbum(String videoId, String albumId) {
        // Mirrors collecting: the player is marked uncollected at once, and the response is
        // handled as type 23.
        socialRequest = QkdApi.social().uncollect(videoId, VideoUtil.isAlbum(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setCollected(false);
        }
        return null;
    }

    @Override
    public void submitFeedback(String videoId, int fromType) {
        // The caller's from type is mapped through the channel before sending.
        fromType = VideoReportFromUtil.getFromType(fromType, channel);
        socialRequest = QkdApi.video().submitFeedback(videoId, fromType, null);
    }

    public boolean isVideoAlbumAt(int pos) {
        return ListUtils.isValidIndex(pos, videoList) && videoList.get(pos) != null && videoList.get(pos).isVideoAlbum();
    }

    public boolean isLikedAt(int pos) {
        VideoItemModel item = getItem(pos);
        return item != null && item.isLike();
    }

    public boolean isFirstPage() {
        // True after a refresh or a JSON refresh has set loadType to 2.
        return loadType == 2;
    }

    public boolean isInFullScreen() {
        return isFullScreen;
    }

    // a next item is ready to follow the playing one
    public boolean isAutoPlayPending() {
        // onRecommendVideoEvent nulls nextItem when auto play to next is off for the source,
        // channel or item, so this can be false while nextReady is true.
        return nextReady && nextItem != null;
    }

    public void clearPlayingState() {
        // Only the position is cleared; the player is left as it is.
        playingPosition = -1;
    }

    // back in full screen leaves full screen
    public boolean onBackPressed() {
        // False without a player manager; otherwise the result of exitFullScreen.
        return playerManager != null && playerManager.exitFullScreen();
    }

    public void removeVideoById(String id) {
        // Asks the view to remove the first item with the id; the presenter's own list is not
        // changed here.
        for (int i = 0; i < videoList.size(); i++) {
            if (TextUtils.equals(videoList.get(i).getId(), id)) {
                viewRef.get().removeItemAt(i);
                return;
            }
        }
    }

    private void cacheVideoList(int eventType, VideoListResponse response) {
        // Runs only for event type 2 in a cacheable channel with list caching on. Before the
        // response is serialized, its pager is rewritten to page 1, has-more 1 and total 999.
        // handleVideoList receives the same object, so it then also sees page 1. The stored value
        // is "id!@#json!@#versionCode", kept for the AB cache time.
        if (eventType == 2 && channel.isChannelCanBeCached()) {
            int abVersion = AbTestManager.getInstance().getListCacheVersion();
            if (AbTestManager.getInstance().isListCacheEnabled(abVersion)) {
                response.getData().getPager().setCurrentPage(1);
                response.getData().getPager().setHasMore(1);
                response.getData().getPager().setTotal(999);
                String key = "key_cache_video_list_content";
                int id = channel.getId();
                String json = JSONUtils.toJSON(response);
                String lastSessionId = "" + AppUtil.getVersionCode();
                SimpleCache.get(ContextUtil.getContext())
                        .put(key, id + "!@#" + json + "!@#" + lastSessionId,
                                AbTestManager.getInstance().getListCacheTime(abVersion));
            }
        }
    }

    public void clearHotInsertItems() {
        hotInsertItems = null;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoDetailEvent(VideoEvent response) {
        // Handles type 3 for the tracked social request: the first item of the response is shown
        // as the detail and added to history.
        IVideoView view = viewRef.get();
        if (view == null || socialRequest == null || socialRequest.requestId != response.requestId) {
            return;
        }
        if (response.type == 3) {
            if (!response.success || response.data == null) {
                return;
            }
            if (!(response.data instanceof VideoItemResponse)) {
                return;
            }
            VideoItemModel videoItem = (VideoItemModel) ((VideoItemResponse) response.data).getData().get(0);
            view.showVideoDetail(videoItem);
            VideoHistoryManager.getInstance().addHistory(videoItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        // Types 13 and 4 are list responses and are handled as in onVideoEvent; a stale one posts
        // LoadFinishEvent and stops. For type 2, success hides the loading state and failure shows
        // the follow error. For type 3, success shows the empty view and failure shows the
        // unfollow error.
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 13:
            case 4:
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    EventBus.getDefault().post(new LoadFinishEvent());
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                if (event.success && response != null) {
                    showLoadSuccess(loadType == 2 ? 1 : 2);
                    CacheVideoListUtil.onListLoaded();
                    cacheVideoList(event.type, response);
                    AdUtil.resetAdState();
                    handleVideoList(false, event.isCache(), response);
                } else {
                    showLoadError(loadType == 2 ? 1 : 2);
                    viewRef.get().onLoadFailed(loadType == 2);
                }
                break;
            case 2:
                if (socialRequest != null && socialRequest.requestId == event.requestId) {
                    Response commentResponse = (Response) event.data;
                    if (commentResponse != null && commentResponse.success()) {
                        view.hideLoadingState();
                    } else {
                        view.showFollowError(event.code, event.msg);
                    }
                }
                break;
            case 3:
                if (socialRequest != null && socialRequest.requestId == event.requestId) {
                    Response undoResponse = (Response) event.data;
                    if (undoResponse != null && undoResponse.success()) {
                        view.showEmptyView();
                    } else {
                        view.showUnfollowError(event.code, event.msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        // When the presenter is registered, EventBus hands each VideoEvent to every VideoEvent
        // subscriber in this class, so each one filters by its own types and request. Types 2, 19,
        // 20, 21 and 27 are list responses for listRequest; a stale one posts LoadFinishEvent.
        IVideoView view = viewRef.get();
        if (view == null || event == null) {
            return;
        }
        switch (event.type) {
            case 2:
            case 19:
            case 20:
            case 21:
            case 27:
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    EventBus.getDefault().post(new LoadFinishEvent());
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                // On success: load state, list-loaded bookkeeping, optional caching, ad state
                // reset, then handleVideoList. On failure, loadType picks whether a refresh or a
                // load-more error is shown.
                if (event.success && response != null) {
                    showLoadSuccess(loadType == 2 ? 1 : 2);
                    CacheVideoListUtil.onListLoaded();
                    cacheVideoList(event.type, response);
                    AdUtil.resetAdState();
                    handleVideoList(false, event.isCache(), response);
                } else {
                    showLoadError(loadType == 2 ? 1 : 2);
                    viewRef.get().onLoadFailed(loadType == 2);
                }
                break;
            case 23:
                if (menuRequest != null && menuRequest.requestId == event.requestId) {
                    Response menuResponse = (Response) event.data;
                    // A failed or unsuccessful menu response sets the menu fragment's static
                    // unavailable flag; a success clears it.
                    VideoSimpleMenuFragment.menuUnavailable = !event.success || menuResponse == null || !menuResponse.success();
                }
                break;
            case 25:
                // Cleared before the id check, so any type 25 event ends the loading guard of
                // loadMoreRelated.
                loadingMore = false;
                if (loadMoreRequest == null || loadMoreRequest.requestId != event.requestId) {
                    return;
                }
                VideoListResponse moreResponse = (VideoListResponse) event.data;
                if (event.success && moreResponse != null) {
                    showLoadSuccess(2);
                    handleVideoList(false, event.isCache(), moreResponse);
                } else {
                    showLoadError(2);
                    viewRef.get().onLoadFailed(loadType == 2);
                }
                break;
            case 7:
                if (albumDetailRequest == null || albumDetailRequest.requestId != event.requestId) {
                    return;
                }
                VideoDetailResponse detailResponse = (VideoDetailResponse) event.data;
                if (event.success && detailResponse != null && detailResponse.getData() != null) {
                    updateSameAlbumItem(detailResponse.getData());
                }
                break;
            case 8:
                // ext carries an int position, which is cast and passed to the view with the item.
                if (event.ext != null) {
                    view.updateVideoLike((int) event.ext, event.data != null ? (VideoItemModel) event.data : null);
                }
                break;
            case 18:
                break;
            case 28:
                // Handled only when data is the int 1; ext must then be a Boolean.
                if (playerManager != null && event.data != null && ((int) event.data) == 1) {
                    playerManager.handleAudioFocus(((boolean) event.ext));
                }
                break;
            case 9:
                if (albumHotRequest == null || albumHotRequest.requestId != event.requestId) {
                    return;
                }
                // Success with ext sets albumPage to ext + 1, so ext 2 makes the next request page
                // 3. On failure the view gets null and a toast shows the network error for code
                // -1, or the end-of-list text otherwise.
                if (event.success && event.ext != null) {
                    albumPage = (int) event.ext + 1;
                    view.showAlbumHot((AlbumHotResponse) event.data);
                } else {
                    view.showAlbumHot((AlbumHotResponse) null);
                    ToastUtil.show(ContextUtil.getContext().getString(event.code == -1 ? R.string.network_error : R.string.loading_end));
                }
                break;
            case 10:
                if (event.data != null) {
                    view.removeVideo((VideoItemModel) event.data);
                }
                break;
            default:
                break;
        }
    }

    private void updateSameAlbumItem(@NonNull VideoItemModel apiModel) {
        // Kept only when the response's album id is set and equals the album of the item now at
        // playingPosition, so a response for a video the user has left is dropped.
        if (!ListUtils.isValidIndex(playingPosition, videoList)) {
            return;
        }
        VideoItemModel item = videoList.get(playingPosition);
        if (!TextUtils.isEmpty(apiModel.getAlbumId())
                && item != null
                && TextUtils.equals(item.getAlbumId(), apiModel.getAlbumId())) {
            sameAlbumItem = apiModel;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendVideoEvent(VideoEvent response) {
        IVideoView view = viewRef.get();
        // Only type 11 for the latest recommend request is handled. An album's next item wins over
        // the list; otherwise the first pick from the list is used and the list is kept for
        // getNextItem. Both next fields then point to the same item.
        if (view == null || recommendRequest == null || recommendRequest.requestId != response.requestId) {
            return;
        }

        if (response.type == 11 && response.success && response.data != null) {
            VideoListResponse response1 = (VideoListResponse) response.data;
            List<VideoItemModel> recommendItems = response1.getData() != null ? response1.getData().getItems() : null;
            if (response1.getData() != null && response1.getData().getNextAlbumItem() != null) {
                nextFallbackItem = nextItem = response1.getData().getNextAlbumItem();
            } else {
                this.recommendItems = recommendItems;
                nextFallbackItem = nextItem = VideoUtil.pickNext(recommendItems, null);
            }
            if (nextItem != null) {
                nextItem.setContinue(true);
            }
            if (nextFallbackItem != null) {
                nextFallbackItem.setContinue(true);
            }
            nextReady = true;
            if (nextItem != null) {
                // In the attention channel the next item is given type 7.
                if (isAttentionChannel()) {
                    nextItem.setItemType(7);
                    nextFallbackItem.setItemType(7);
                }
                // Pre-show is reported and the cover prefetched before auto play may be turned off
                // below, so manual switching can still use the item.
                reportPreShow(nextItem, fromCode, true);
                LoadImageUtil.prefetch(LoadImageUtil.getUri(nextItem.getCoverImgUrl()), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
            }
            // Auto play to next is turned off for the label source, when auto play to next is
            // disabled, for album items and in attention channels; nextFallbackItem is kept.
            if (sourceType == SOURCE_LABEL || !VideoUtil.isAutoPlayNextEnabled() || (currentItem != null && currentItem.isVideoAlbum()) || (channel != null && channel.isAttention())) {
                nextItem = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInsertVideoEvent(VideoEvent response) {
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (response.type) {
            case 12:
                if (insertRequest == null || insertRequest.requestId != response.requestId) {
                    return;
                }
                // play deferred recommendations on the insert path; they are requested here
                // whatever the insert result was.
                if (!pickNextFromPlayList(currentItem)) {
                    requestRecommend(currentItem);
                }
                if (response.success && response.data != null) {
                    VideoListResponse response1 = (VideoListResponse) response.data;
                    List<VideoItemModel> insertItems = response1.getData() != null ? response1.getData().getItems() : null;
                    if (response1.getData() != null && response1.getData().getNextAlbumItem() != null) {
                        insertItem = response1.getData().getNextAlbumItem();
                    } else {
                        insertItem = VideoUtil.pickNext(insertItems, null);
                    }
                    // Pre-show uses from "11" with full screen and "16" without; reportPreShow
                    // ignores a null item.
                    reportPreShow(insertItem, supportFullScreen ? "11" : "16", false);
                    if (insertItem != null) {
                        LoadImageUtil.prefetch(LoadImageUtil.getUri(insertItem.getCoverImgUrl()), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                    }
                }
                break;
            case 24:
                if (hotInsertRequest == null || hotInsertRequest.requestId != response.requestId) {
                    return;
                }
                if (response.success && response.data != null) {
                    VideoListResponse rs = (VideoListResponse) response.data;
                    // Each hot insert item gets its index, the current item's data position, the
                    // hot-insert flag and a reference to the whole list; the final item also gets
                    // the last flag. Each is reported as shown and pre-shown and its cover
                    // prefetched. An empty result clears the current item's list.
                    hotInsertItems = rs.getData() != null ? rs.getData().getItems() : null;
                    if (hotInsertItems != null && hotInsertItems.size() > 0) {
                        currentItem.setHotInsertList(hotInsertItems);
                        int size = hotInsertItems.size();
                        for (int i = 0; i < size; i++) {
                            VideoItemModel videoItemModel = hotInsertItems.get(i);
                            if (i + 1 == size) {
                                videoItemModel.setLastHotInsert(true);
                            }
                            videoItemModel.setDataPosition(currentItem.getDataPosition());
                            videoItemModel.setHotInsertPosition(i);
                            videoItemModel.setHotInsert(true);
                            videoItemModel.setHotInsertList(hotInsertItems);
                            reportShowOrClick(videoItemModel, false, false);
                            reportPreShow(videoItemModel, fromCode, false);
                            LoadImageUtil.prefetch(LoadImageUtil.getUri(videoItemModel.getCoverImgUrl()), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                        }
                    } else {
                        currentItem.setHotInsertList(null);
                        hotInsertItems = null;
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdEvent(VideoEvent response) {
        IVideoView view = viewRef.get();
        // Type 16 for the latest end-ad request sets endAdItem, and failures or empty data clear
        // it, so getEndAdItem reflects only the last response.
        if (view == null || adRequest == null || adRequest.requestId != response.requestId) {
            return;
        }

        if (response.type == 16) {
            if (response.success && response.data != null) {
                VideoEndAdResponse response1 = (VideoEndAdResponse) response.data;
                if (response1.getData() != null && response1.getData().getVideoEndAd() != null) {
                    endAdItem = response1.getData().getVideoEndAd();
                } else {
                    endAdItem = null;
                }
            } else {
                endAdItem = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReadVideoEvent(VideoEvent response) {
        IVideoView view = viewRef.get();
        // Type 26 for the latest stripe-ad request. The ad is bound to the view's ad view at the
        // playing position, and the stripe-shown flag takes the bind result; every other outcome
        // sets it to false.
        if (view == null || stripeAdRequest == null || stripeAdRequest.requestId != response.requestId) {
            return;
        }

        if (response.type == 26) {
            if (response.success && response.data != null) {
                VideoStripeAdResponse response1 = (VideoStripeAdResponse) response.data;
                if (response1.getData() != null && response1.getData().getVideoStripeAd() != null) {
                    VideoItemModel videoItemModel = response1.getData().getVideoStripeAd();
                    if (videoItemModel != null && viewRef != null && viewRef.get() != null) {
                        FeedStripeAdView adView = viewRef.get().getAdView();
                        if (adView == null) {
                            PlayerViewManager.getInstance().setStripeAdShown(false);
                        } else {
                            boolean isShow = AdManager2.getInstance().bindStripeAd(videoItemModel, adView, playingPosition, viewRef.get().getAdCache());
                            PlayerViewManager.getInstance().setStripeAdShown(isShow);
                        }
                    } else {
                        PlayerViewManager.getInstance().setStripeAdShown(false);
                    }
                } else {
                    PlayerViewManager.getInstance().setStripeAdShown(false);
                }
            } else {
                PlayerViewManager.getInstance().setStripeAdShown(false);
            }
        }
    }


    public void loadFromResponse(VideoListResponse response) {
        // Used for a JSON refresh. Items are marked reported first, so later shows and clicks of
        // them are not sent again, and fromDetail skips the pre-show reports.
        showLoadSuccess(loadType == 2 ? 1 : 2);
        markItemsReported(response);
        handleVideoList(true, false, response);
    }

    /**
     * 保存首页数据 用于记录曝光
     *
     * @param response
     */
    private void markItemsReported(VideoListResponse response) {
        // Marks both show and click under sourceName plus "false", the key reportShowOrClick uses
        // for non-insert reports. Nothing is marked when the view disables reports.
        if (response == null) {
            return;
        }
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        if (viewRef.get().isReportDisabled()) {
            return;
        }
        VideoListModel responseModel = response.getData();
        if (responseModel == null) {
            return;
        }
        List<VideoItemModel> itemModels = responseModel.getItems();
        if (itemModels == null || itemModels.size() <= 0) {
            return;
        }
        for (VideoItemModel item : itemModels) {
            CacheVideoListUtil.markReported(true, sourceName + "false", item.getId());
            CacheVideoListUtil.markReported(false, sourceName + "false", item.getId());
        }
    }

    /**
     * Turns a list response into list changes. Live items (type 13) are dropped when live is off
     * or the source is the lock screen, and the remaining items are numbered. The first item is
     * preloaded, then the list is appended (load-more) or replaced (refresh) and the view is told.
     * The pager's pvId becomes the presenter's pvId.
     */
    private void handleVideoList(boolean fromDetail, boolean isCache, VideoListResponse response) {
        if (response == null) {
            return;
        }
        VideoListModel responseModel = response.getData();

        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        List<VideoItemModel> items = responseModel.getItems();
        Pager pager = responseModel.getPager();
        pvId = pager.getPvId();
        if (items != null) {
            Iterator<VideoItemModel> iterator = items.iterator();
            while (iterator.hasNext()) {
                VideoItemModel model = iterator.next();
                if ((!QttLiveManager.getInstance().isLiveEnabled() && model.getItemType() == 13 && !QttLiveManager.enabled)
                        || (model.getItemType() == 13 && sourceType == SOURCE_LOCK_SCREEN)) {
                    iterator.remove();
                }
            }

            int removeCount = 0;
            // Data positions count only items not of type 4 or 13. Example: types 3, 4, 3, 13, 3
            // give positions 1, none, 2, none, 3. Numbered items also get a pre-show report unless
            // the response came from a JSON refresh.
            for (int i = 0; i < items.size(); i++) {
                VideoItemModel model = items.get(i);
                if (model.getItemType() == 4 || model.getItemType() == 13) {
                    removeCount++;
                } else {
                    model.setDataPosition(i + 1 - removeCount);
                    if (!fromDetail) {
                        reportPreShow(model, fromCode, false);
                    }
                }
            }
        }
        if (reportInfo != null) {
            reportInfo.setPvId(pvId);
        }
        if (items == null) {
            items = new ArrayList<>();
        } else {
            // The first item's url is preloaded with the shared option when it has a resource and
            // supports preload.
            if (items.size() > 0 && items.get(0) != null && playerManager != null && VideoUtil.getVideoRes(items.get(0).getVideoInfo()) != null) {
                if (preloadOption == null) {
                    preloadOption = new QkmPlayOption();
                }
                preloadOption.p2pType = items.get(0).getP2pType();
                if (items.get(0).supportPreload()) {
                    playerManager.preloadUrl(VideoUtil.getVideoRes(items.get(0).getVideoInfo()).getUrl(), preloadOption);
                }
            }
        }

        // originSize is the count before prepareAdList or AutoRefreshHelper receive the items, and
        // it is passed to the view with the final list.
        int originSize = items.size();
        loadCount += 1;
        // Without full screen, and outside the attention channel, items are flagged for
        // lock-screen ads.
        if (!isAttentionChannel() && !supportFullScreen) {
            for (VideoItemModel item : items) {
                item.setLockScreenAd(true);
            }
        }
        if (loadType == 1) {
            // Load-more stores the page and page size, then appends.
            pageIndex = pager.getCurrentPage();
            pageSize = pager.getPageSize();
            if (!isAttentionChannel()) {
                if (needAutoRefresh) {
                    needAutoRefresh = false;
                    AutoRefreshHelper.getInstance().handleAutoRefresh(items);
                } else {
                    // Ad preparation gets whether pageIndex is 0, the load count and the current
                    // list size, unless an auto refresh is pending.
                    AdManager2.getInstance().prepareAdList(AdConstants.AdPlot.VIDEO_FEED, pageIndex == 0, loadCount, videoList.size(), items);
                }
            }
            videoList.addAll(items);
        } else {
            view.hideSharePanel();
            // A refresh hides the share panel, stores the page and clears pageReset. It also
            // clears the list, except for the detail source, which keeps its existing items.
            refreshPage = pager.getCurrentPage();
            pageSize = pager.getPageSize();
            if (sourceType != SOURCE_DETAIL_DEED) {
                videoList.clear();
            }
            pageReset = false;
            if (!isAttentionChannel()) {
                if (needAutoRefresh) {
                    needAutoRefresh = false;
                    AutoRefreshHelper.getInstance().handleAutoRefresh(items);
                } else {
                    AdManager2.getInstance().prepareAdList(AdConstants.AdPlot.VIDEO_FEED, pageIndex == 0, loadCount, videoList.size(), items);
                }
            }
            videoList.addAll(items);
        }
        updateTopicSetItemTypes();
        applyGapStyle(items);
        view.showFeedData(isCache, loadType, videoList, "", items.size() != 0, originSize, responseModel.getHistory(), responseModel.getRecommend(), responseModel.getBanners());
        // For sub channels the request count is saved per channel. When no more pages exist, it
        // and the page counters go back to 0, so the next request starts over.
        if (sourceType == SOURCE_SUB_CHANNEL) {
            if (!pager.hasMore()) {
                requestCount = 0;
                refreshPage = 0;
                pageIndex = 0;
                pageSize = 0;
            }
            SpUtil.put(getSubChannelPageKey(), requestCount);
        }
    }

    private void updateTopicSetItemTypes() {
        // In the attention channel, each item's type comes from its content type: empty gives 4,
        // "1" gives 7, and anything else gives 8.
        if (channel == null || channel.getId() != ChannelModel.CHANNEL_ID_ATTENTION || ListUtils.isEmpty(videoList)) {
            return;
        }
        for (VideoItemModel item : videoList) {
            item.setItemType(TextUtils.isEmpty(item.getContentType()) ? 4 : item.getContentType().equals("1") ? 7 : 8);
        }
    }

    private void applyGapStyle(List<VideoItemModel> items) {
        // Album channels keep the server styles. Otherwise, with full screen each item gets
        // gapStyleValue, or 0 when it is unset (-1); without full screen each item gets 1.
        if (channel != null && channel.isAlbumChannel()) {
            return;
        }
        Log.e("--showme", "isSupportFullScreen=" + supportFullScreen + "--mHideLayout=" + gapStyleValue);
        if (ListUtils.isEmpty(items)) {
            return;
        }
        for (VideoItemModel item : items) {
            item.setVideoGapStyle(supportFullScreen ? gapStyleValue == -1 ? 0 : gapStyleValue : 1);
        }
    }

    @Override
    public boolean isAttentionChannel() {
        // False without a channel. It gates inserts, hot inserts, ad preparation, lock-screen
        // flags and item types across the presenter.
        if (channel == null) {
            return false;
        }
        return channel.isAttention();
    }

    @Override
    public VideoItemModel getEndAdItem() {
        // The result of the latest end-ad response, or null when that response had none.
        return endAdItem;
    }

    @Override
    public void refreshWithInterest(String otherReason, String value) {
        String json;
        try {
            JSONObject interest = new JSONObject();
            interest.put("tipType", String.valueOf(value));
            interest.put("tipContent", String.valueOf(otherReason));
            json = new JSONObject().put("interest_sel", interest).toString();
        } catch (JSONException e) {
            json = null;
        }
        viewRef.get().scrollToTop();
        refreshWithExtra(json);
    }

    @Override
    public void requestMenu() {
        // The result arrives as type 23 in onVideoEvent and sets the menu fragment's unavailable
        // flag.
        menuRequest = QkdApi.video().getMenu();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(SocialEvent event) {
        // Only the tracked social request is handled. Types 22 and 23 are collect and uncollect:
        // failure shows an error, code 0 is success, -4003 shows the server message, and other
        // codes show nothing. Types 25 and 26 lead to the report and no-interest results, and 202
        // and 203 to the like and unlike results.
        IVideoView view = viewRef.get();
        if (view == null || socialRequest == null || socialRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 22:
                if (!event.success) {
                    view.showMessage("出错啦");
                    return;
                }
                Response response = (Response) event.data;
                if (response != null) {
                    if (response.getCode() == 0) {
                        view.onCollectSuccess();
                    } else if (response.getCode() == -4003) {
                        view.showMessage(response.getMessage());
                    }
                } else {
                    view.showMessage(event.msg);
                }
                break;
            case 23:
                if (!event.success) {
                    view.showMessage("出错啦");
                    return;
                }
                Response response2 = (Response) event.data;
                if (response2 != null) {
                    if (response2.getCode() == 0) {
                        view.onUncollectSuccess();
                    } else if (response2.getCode() == -4003) {
                        view.showMessage(response2.getMessage());
                    }
                } else {
                    view.showMessage(event.msg);
                }
                break;
            case 25:
                Response response3 = (Response) event.data;
                if (response3 != null && response3.success()) {
                    view.onReportSuccess();
                } else {
                    view.showMessage(event.msg);
                }
                break;
            case 26:
                Response response4 = (Response) event.data;
                if (response4 != null && response4.success()) {
                    view.onNoInterestSuccess();
                } else {
                    view.showMessage(event.msg);
                }
                break;
            case 202:
                Response response5 = (Response) event.data;
                if (response5 != null && response5.success()) {
                    view.onLikeSuccess();
                } else {
                    view.onLikeFail(event.msg);
                }
                break;
            case 203:
                Response response6 = (Response) event.data;
                if (response6 != null && response6.success()) {
                    view.onUnlikeSuccess();
                } else {
                    view.onUnlikeFail(event.msg);
                }
                break;
        }
    }


    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Base cleanup runs first, then pending masks and login popups are removed. The player is
        // destroyed only with full screen support and something playing.
        super.onDestroy();
        cancelDelayTasks();
        if (playerManager != null && supportFullScreen && playingPosition >= 0) {
            playerManager.destroy(videoType);
        }
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showLoginPopup(Context context, LoginPopupManager.Type from, boolean alert) {
        // No popup without full screen or when alert is true. Otherwise, if the manager allows it,
        // the login route opens after 500 ms, unless the user has left the home tab by then, and
        // the view is told.
        if (!supportFullScreen) {
            return;
        }
        LoginPopupManager manager = LoginPopupManager.getInstance();
        if (manager.shouldShow(from) && !alert && context != null) {
            if (loginHandler == null) {
                loginHandler = new WeakHandler();
            }
            loginHandler.postDelayed(() -> {
                if (BottomTabManager.getInstance().isLeaveHome()) {
                    return;
                }
                manager.markShown();
                Router.build("qkan://app/account_login")
                        .with("from", "45")
                        .with("extra_login_dialog_fragment_style", 1)
                        .go(context);
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onLoginPopupShown();
                } else {
                    return;
                }
            }, 500);
        }
    }

    public boolean isLoginPopupEnabled() {
        // Delegates to LoginPopupManager.
        return LoginPopupManager.getInstance().isEnabled();
    }

    @Override
    public boolean isRecommendChannel() {
        return channel != null && channel.isRecommend();
    }

    @Override
    public boolean isOfflineAvailable(int pos) {
        // Needs both the offline switch and an item that VideoUtil accepts; getItem returns null
        // for a bad position.
        return AbTestManager.getInstance().isOfflineEnabled() && VideoUtil.isOfflineSupported(getItem(pos));
    }

    @Override
    public OfflineVideoEntity getOfflineEntity(int pos) {
        return VideoUtil.toOfflineEntity(getItem(pos), false);
    }

    // 在当前视频的播放列表中取下一个视频作为自动播放的下一个
    private boolean pickNextFromPlayList(VideoItemModel model) {
        // Looks for the current id in the item's play list. When it is found and is not last, the
        // following entry becomes both next and fallback and nextReady is set. Returns false when
        // the id is missing or last, and play then requests recommendations.
        if (model == null) {
            return false;
        }
        List<VideoItemModel> recommendList = model.getPlayList();
        if (recommendList == null || recommendList.size() == 0) {
            return false;
        }
        // 寻找 当前视频 index
        String playId = model.getId();
        int playIndex = -1;
        for (int i = 0; i < recommendList.size(); i++) {
            if (TextUtils.equals(recommendList.get(i).getId(), playId)) {
                playIndex = i;
                break;
            }
        }
        if (playIndex >= 0) {
            // Example: with play list A, B, C, current B picks C, while current C returns false.
            if (playIndex + 1 != recommendList.size()) { // 存在下一个 不是 最后一个都播放下一个
                if (ListUtils.isValidIndex(playIndex + 1, recommendList)) {
                    nextFallbackItem = nextItem = recommendList.get(playIndex + 1);
                    nextReady = true;
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void reportItemEvent(int position) {
        // reportInfo is shared, so fields not set here keep the values left by earlier reports.
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel model = videoList.get(position);
        reportInfo.setPvId(pvId)
                .setVideoId(model.getId())
                .setFrom("1")
                .setChannel(String.valueOf(channel.getId()))
                .setCategoryId(String.valueOf(model.getCategory()));
        ReportUtil.reportItemEvent(reportInfo);
    }

    @Override
    public void reportShare(String from, String videoId, String type, String style, String action) {
        // Sets the share fields on the shared reportInfo and sends it.
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setFrom(from)
                .setType(type)
                .setStyle(style)
                .setChannel(String.valueOf(channel.getId()))
                .setAction(action);
        ReportUtil.reportShare(reportInfo);
    }


    // 记录点击视频不喜欢
    @Override
    public void reportDislike(String channelId, String videoId) {
        // Channel "255" reports from "0" and any other channel "1"; channelId must not be null.
        String from = channelId.equals("255") ? "0" : "1";
        reportInfo.setVideoId(videoId)
                .setType("1")
                .setFrom(from)
                .setAction("1");
        ReportUtil.reportDislike(reportInfo);
    }

    @Override
    public void reportCollect(String videoId, String action) {
        // The action argument is sent in the from field.
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setFrom(action)
                .setChannel(String.valueOf(channel.getId()));
        ReportUtil.reportCollect(reportInfo);
    }

    @Override
    public void reportLike(String from, String videoId, String action) {
        // Example: play's like toggle sends from "6", with action "1" for like and "2" for unlike.
        reportInfo.setType("1")
                .setVideoId(videoId)
                .setFrom(from)
                .setChannel(String.valueOf(channel.getId()))
                .setAction(action);
        ReportUtil.reportLike(reportInfo);
    }

    // 点赞、踩操作
    @Override
    public void reportThumb(String videoId, String from) {
        // The from argument goes into the type field, and from is fixed to "1".
        reportInfo.setPvId(pvId)
                .setChannel(String.valueOf(channel.getId()))
                .setVideoId(videoId)
                .setType(from)
                .setFrom("1");
        ReportUtil.reportThumb(reportInfo);
    }

    // 点赞、踩操作
    @Override
    public void reportThumbDown(String videoId) {
        // The same report as reportThumb, with type "2".
        reportInfo.setPvId(pvId)
                .setChannel(String.valueOf(channel.getId()))
                .setVideoId(videoId)
                .setType("2")
                .setFrom("1");
        ReportUtil.reportThumb(reportInfo);
    }

    // 评论上报
    @Override
    public void reportComment(String videoId) {
        // Sent on the shared reportInfo with from "1".
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setChannel(String.valueOf(channel.getId()))
                .setFrom("1");
        ReportUtil.reportComment(reportInfo);
    }

    @Override
    public void reportItemShow(int position) {
        // A show report through reportItemAt, deduplicated per id.
        ensureReportInfo();
        reportInfo.setFrom(fromCode).setIsContinuePlay("0");
        reportItemAt(position, false);
    }

    @Override
    public void reportItemClick(int position) {
        // A click report with action "1", passed through the same item-type filter.
        ensureReportInfo();
        reportInfo.setFrom(fromCode).setIsContinuePlay("0").setAction("1");
        reportItemAt(position, true);
    }

    private void reportItemAt(int position, boolean isClick) {
        // Items of type 3, 7 and 8 are reported as videos and type 13 as live; other types are not
        // reported.
        VideoItemModel item;
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        item = videoList.get(position);
        switch (item.getItemType()) {
            case 3:
            case 7:
            case 8:
                reportShowOrClick(item, isClick, false);
                break;
            case 13:
                reportLiveItem(videoList.get(position), isClick);
                break;
        }
    }

    public void reportRecommendItem(VideoItemModel model) {
        // Reports a show and then a click with from "10"; the action is null for the show and "1"
        // for the click. The three methods below follow the same pattern with their own from and
        // continue values.
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("10").setAction(null);
        reportShowOrClick(model, false, false);
        reportInfo.setAction("1");
        reportShowOrClick(model, true, false);
    }

    public void reportContinueItem(VideoItemModel model) {
        // from is fromCode, with continue "1".
        ensureReportInfo();
        reportInfo.setIsContinuePlay("1").setFrom(fromCode).setAction(null);
        reportShowOrClick(model, false, false);
        reportInfo.setAction("1");
        reportShowOrClick(model, true, false);
    }

    public void reportInsertItem(VideoItemModel model) {
        // from "11", for insert videos.
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("11").setAction(null);
        reportShowOrClick(model, false, false);
        reportInfo.setAction("1");
        reportShowOrClick(model, true, false);
    }

    private void reportNextItem(VideoItemModel model) {
        // from "17", for items reached by switching.
        ensureReportInfo();
        reportInfo.setIsContinuePlay("1").setFrom("17").setAction(null);
        reportShowOrClick(model, false, false);
        reportInfo.setAction("1");
        reportShowOrClick(model, true, false);
    }


    public void reportItemClicked(VideoItemModel model) {
        // Click only, with from "1".
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("1").setAction("1");
        reportShowOrClick(model, true, false);
    }

    private void reportShowOrClick(VideoItemModel model, boolean isClick, boolean insert) {
        // Each combination of show or click, sourceName plus the insert flag, and id is sent once,
        // and it is marked before sending. page is refreshPage after a refresh and pageIndex
        // otherwise, with direct "2" or "1". Album fields are set only in album channels. Insert
        // reports carry status "1" in the foreground and "2" in the background.
        String id = model.getId();
        int categoryId = model.getCategory();
        if (CacheVideoListUtil.isReported(isClick, sourceName + insert, id)) {
            return;
        }
        ensureReportInfo();
        CacheVideoListUtil.markReported(isClick, sourceName + insert, id);
        int page = loadType == 2 ? refreshPage : pageIndex;
        String direct = loadType == 2 ? "2" : "1";
        reportInfo.setVideoId(id)
                .setChannel(String.valueOf(channel.getId()))
                .setId(channel.getReportParentChannelId())
                .setPage(String.valueOf(page))
                .setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getTotalPage()))
                .setDirect(direct)
                .setCategoryId(String.valueOf(categoryId))
                .setAlbumId(channel.isAlbumChannel() ? model.getAlbumId() : null)
                .setValue(model.isHotInsert() ? "1" : "0")
                .setEpisode(channel.isAlbumChannel() ? model.getEpisode() : null);
        if (model.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(model.getDataPosition()));
        }
        if (insert) {
            reportInfo.setStatus(AppLifeBroker.getInstance().isAppForeground() ? "1" : "2");
        } else {
            reportInfo.setStatus("0");
        }
        if (sourceType == SOURCE_DETAIL_DEED) {
            String fromEx = VideoReportFromUtil.getFromEx(positionFrom);
            reportInfo.setFromEx(fromEx);
        }
        // Clicks also raise the feed counter with full screen, or the lock-screen counter without.
        if (isClick) {
            if (supportFullScreen) {
                LockScreenAmountUtil.increaseFeedCount();
            } else {
                LockScreenAmountUtil.increaseLockScreenCount();
            }
            ReportUtil.reportClick(reportInfo);
        } else {
            ReportUtil.reportShow(reportInfo);
        }
        // Position and fromEx are cleared after sending, so later reports on the shared object do
        // not carry them.
        reportInfo.setPosition(null);
        reportInfo.setFromEx(null);
    }

    private void reportPreShow(VideoItemModel model, String from, boolean checkShow) {
        // Only type 3 items are pre-shown, with no deduplication; checkShow becomes the continue
        // value.
        if (model == null) {
            return;
        }
        ensureReportInfo();
        if (model.getItemType() != 3) {
            return;
        }
        String id = model.getId();
        int categoryId = model.getCategory();
        int page = loadType == 2 ? refreshPage : pageIndex;
        String direct = loadType == 2 ? "2" : "1";
        reportInfo.setVideoId(id)
                .setChannel(String.valueOf(channel.getId()))
                .setPage(String.valueOf(page))
                .setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getTotalPage()))
                .setDirect(direct)
                .setCategoryId(String.valueOf(categoryId))
                .setAlbumId(channel.isAlbumChannel() ? model.getAlbumId() : null)
                .setEpisode(channel.isAlbumChannel() ? model.getEpisode() : null)
                .setIsContinuePlay(checkShow ? "1" : "0")
                .setValue(model.isHotInsert() ? "1" : "0")
                .setFrom(from);
        if (model.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(model.getDataPosition()));
        }
        if (sourceType == SOURCE_DETAIL_DEED) {
            String fromEx = VideoReportFromUtil.getFromEx(positionFrom);
            reportInfo.setFromEx(fromEx);
        }
        ReportUtil.reportPreShow(reportInfo);
        reportInfo.setPosition(null);
        reportInfo.setFromEx(null);
    }

    private void reportBookItem(VideoItemModel model, boolean isClick) {
        // Books are deduplicated by nid under the fixed key "videoList".
        String nId = model.getNid();
        if (CacheVideoListUtil.isReported(isClick, "videoList", nId)) {
            return;
        }
        CacheVideoListUtil.markReported(isClick, "videoList", nId);
        if (isClick) {
            ReportUtil.reportBookClick(new ReportInfo().setPvId(pvId).setBookId(nId).setChannel(String.valueOf(channel.getId())));
        } else {
            ReportUtil.reportBookShow(new ReportInfo().setPvId(pvId).setBookId(nId).setChannel(String.valueOf(channel.getId())));
        }
    }

    public void reportBookDetail(VideoItemModel model) {
        ReportUtil.reportBookDetail(new ReportInfo().setPvId(pvId)
                .setBookId(model.getNid())
                .setPublisherId(model.getAuthorStr())
                .setPage(channel.isRecommend() ? "0" : "1")
                .setFromEx(viewRef.get().hasContent() ? "2" : "1")
                .setChannel(String.valueOf(channel.getId())));
    }

    private void reportLiveItem(VideoItemModel model, boolean isClick) {
        // Deduplicated by author id under "feed_live". Only shows are sent, with from "614"; a
        // click is only marked.
        Author author = model.getAuthor();
        if (author == null) {
            return;
        }
        String id = author.getId();
        if (CacheVideoListUtil.isReported(isClick, "feed_live", id)) {
            return;
        }
        CacheVideoListUtil.markReported(isClick, "feed_live", id);
        if (!isClick) {
            ReportUtil.reportLiveShow(new ReportInfo().setFrom("614").setId(author.getAnchorId()));
        }
    }

    private String getReportFrom(boolean next, VideoItemModel model) {
        // Priority order: insert item "14", no full screen "18", auto next "19", then per source:
        // label "21", detail "23", sub channel "29", following authors "32", otherwise "1".
        // Example: an insert video in the label source gives "14". The detail source instead
        // returns its own from-ex value from positionFrom.
        String from = model != null && model.isInsert() ? "14" : (!supportFullScreen ? "18" :
                (next ? "19" : (sourceType == SOURCE_LABEL ? "21" :
                        (sourceType == SOURCE_DETAIL_DEED ? "23" :
                                (sourceType == SOURCE_SUB_CHANNEL ? "29" : (sourceType == SOURCE_FOLLOWING_AUTHORS ? "32" : "1"))))));
        if (sourceType == SOURCE_DETAIL_DEED) {
            return VideoReportFromUtil.getFromEx(positionFrom);
        }
        return from;
    }

    public void reportPlayStart(boolean fromDetailHead, boolean autoPlay, final boolean userAutoPlayButton, boolean autoPlayToNext, VideoItemModel
            item, float curSpeed) {
        // Fills the shared reportInfo for the play-start report and clears status, position and
        // scene afterwards. The detail source adds scene "1" for type 10 items and "2" otherwise.
        ensureReportInfo();
        final String from = getReportFrom(autoPlayToNext, item);
        if (sourceType == SOURCE_DETAIL_DEED) {
            String scene = item.getItemType() == 10 ? "1" : "2";
            reportInfo.setScene(scene);
        }
        int codeScene = AbTestManager.getInstance().getSpeedScene();
        String originInfo = codeScene == 0 || curSpeed <= 0 ? null : String.format("%1$s@%2$s", codeScene, curSpeed);
        // Full screen is sent as "0" and not full screen as "1". fromEx is "2" when fromDetailHead
        // is set, and continue follows autoPlay.
        reportInfo.setVideoId(item.getId())
                .setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : "")
                .setFrequency(String.valueOf(CacheVideoListUtil.getPlayFrequency(item.getId())))
                .setCategoryId(String.valueOf(item.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(item))
                .setAlbumId(item.getAlbumId())
                .setEpisode(item.getEpisode())
                .setFrom(from)
                .setIsFullscreen(isFullScreen ? "0" : "1")
                .setFromEx(fromDetailHead ? "2" : "1")
                .setPage(sourceType == SOURCE_DETAIL_DEED ? "6" : "1")
                .setValue(item.isHotInsert() ? "1" : "0")
                .setIsContinuePlay(autoPlay ? "1" : "0")
                .setAction(userAutoPlayButton ? "2" : "1")
                .setMultipleInfo(originInfo);
        // While playing in the background, status is "1" in the foreground and "2" otherwise; it
        // is "0" when not playing in the background.
        if (PlayerViewManager.getInstance().isBackgroundPlaying()) {
            reportInfo.setStatus(AppLifeBroker.getInstance().isAppForeground() ? "1" : "2");
        } else {
            reportInfo.setStatus("0");
        }
        if (item.getDataPosition() >= 0) {
            reportInfo.setPosition(String.valueOf(item.getDataPosition()));
        }
        ReportUtil.reportPlayStart(reportInfo);
        reportInfo.setStatus(null);
        reportInfo.setPosition(null);
        reportInfo.setScene(null);
    }

    private void reportPlayEnd(boolean autoPlay, final boolean userAutoPlayButton, boolean autoPlayToNext, VideoReportInfo reportInfo, VideoItemModel
            item) {
        // The VideoReportInfo parameter shadows the field, so this.reportInfo is the shared
        // report. type is "1" when the video was restarted. The eighty-percent and four-second
        // reports are sent before the end report, with the same data.
        boolean eightyPercent = reportInfo.isEightyPercent;
        boolean fourSeconds = reportInfo.isFourSeconds;
        String type = "0";
        if (reportInfo.restartCount > 0) {
            type = "1";
        }
        // The play-from codes follow the same priority as getReportFrom, ending with 12 when the
        // view has content and 1 otherwise. The detail source uses positionFrom instead.
        String playFrom = VideoReportFromUtil.getPlayFrom(item.isInsert() ? 18 :
                (!supportFullScreen ? 23 :
                        (autoPlayToNext ? 24 : (sourceType == SOURCE_LABEL ? 26 :
                                (sourceType == SOURCE_DETAIL_DEED ? 28 :
                                        (sourceType == SOURCE_SUB_CHANNEL ? 32 : (sourceType == SOURCE_FOLLOWING_AUTHORS ? 33 :
                                                (viewRef.get().hasContent() ? 12 : 1))))))));
        if (sourceType == SOURCE_DETAIL_DEED) {
            playFrom = VideoReportFromUtil.getPlayFrom(positionFrom);
            String scene = item.getItemType() == 10 ? "1" : "2";
            this.reportInfo.setScene(scene);
        }
        ensureReportInfo();
        this.reportInfo.setPvId(pvId)
                .setVideoId(item.getId())
                .setDuration(String.valueOf(reportInfo.watchTime))
                .setPlayDuration(String.valueOf(reportInfo.playDuration))
                .setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : "")
                .setFrequency(String.valueOf(CacheVideoListUtil.getPlayFrequency(item.getId())))
                .setCategoryId(String.valueOf(item.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(item))
                .setAlbumId(item.getAlbumId())
                .setEpisode(item.getEpisode())
                .setFrom(playFrom)
                .setType(type)
                .setIsFullscreen(isFullScreen ? "0" : "1")
                .setFullScreenClick(String.valueOf(reportInfo.screenClickNum))
                .setScreenType(String.valueOf(reportInfo.screenType))
                .setPage(sourceType == SOURCE_DETAIL_DEED ? "6" : "1")
                .setValue(item.isHotInsert() ? "1" : "0")
                .setIsContinuePlay(autoPlay ? "1" : "0")
                .setSeekNum(String.valueOf(reportInfo.seekNum))
                .setMultipleInfo(reportInfo.multipleWatchTime)
                .setAction(userAutoPlayButton ? "2" : "1");
        if (PlayerViewManager.getInstance().isBackgroundPlaying()) {
            this.reportInfo.setStatus(AppLifeBroker.getInstance().isAppForeground() ? "1" : "2");
        }
        if (item.getDataPosition() >= 0) {
            this.reportInfo.setPosition(String.valueOf(item.getDataPosition()));
        }
        if (eightyPercent) {
            ReportUtil.reportPlayEightyPercent(this.reportInfo);
        }
        if (fourSeconds) {
            ReportUtil.reportPlayFourSeconds(this.reportInfo);
        }
        ReportUtil.reportPlayEnd(this.reportInfo);
        this.reportInfo.setStatus(null);
        this.reportInfo.setPosition(null);
        this.reportInfo.setScene(null);
    }

    private void reportPlayQuality(VideoReportInfo reportInfo) {
        // Quality and error reports build a fresh ReportInfo, so the shared one is left untouched;
        // the player's extra map is passed along.
        ReportUtil.reportPlayQuality(new ReportInfo().setPvId(pvId)
                        .setVideoId(reportInfo.contentId)
                        .setPlayerVersion(reportInfo.playerVersion)
                        .setVideoUrl(reportInfo.url)
                        .setConnectIp(reportInfo.connectIpAddr)
                        .setDuration(String.valueOf(reportInfo.watchTime))
                        .setDnsParser(String.valueOf(reportInfo.dnsUseTime))
                        .setConnectTime(String.valueOf(reportInfo.ipUseTime))
                        .setFirstPkgRcv(String.valueOf(reportInfo.firstPackageUseTime))
                        .setFirstVidRcv(String.valueOf(reportInfo.firstRenderArrUseTime))
                        .setFirstVidRender(String.valueOf(reportInfo.firstRenderComUseTime))
                        .setBlockNum(String.valueOf(reportInfo.blockNum))
                        .setBlockTime(String.valueOf(reportInfo.blockTime))
                        .setSeekNum(String.valueOf(reportInfo.seekNum))
                        .setSeekTime(String.valueOf(reportInfo.seekTime))
                        .setAvchw(reportInfo.isUsingAVCHW ? "1" : "0")
                        .setFrom("1")
                , reportInfo.playerExtMap);
    }

    private void reportPlayError(VideoReportInfo reportInfo) {
        // Carries the player's error code and the hardware-decoding flag; from is fixed to "1".
        ReportUtil.reportPlayError(new ReportInfo().setPvId(pvId)
                        .setVideoId(reportInfo.contentId)
                        .setPlayerVersion(reportInfo.playerVersion)
                        .setVideoUrl(reportInfo.url)
                        .setConnectIp(reportInfo.connectIpAddr)
                        .setErrorCode(String.valueOf(reportInfo.playErrorCode))
                        .setAvchw(reportInfo.isUsingAVCHW ? "1" : "0")
                        .setFrom("1")
                , reportInfo.playerExtMap);
    }

    public void reportChannelVideoShow(String videoId) {
        // Both channel reports do nothing without a channel.
        if (channel != null) {
            ReportUtil.reportChannelVideoShow(new ReportInfo().setChannel(String.valueOf(channel.getId())).setVideoId(videoId));
        }
    }

    public void reportChannelVideoClick(String videoId) {
        if (channel != null) {
            ReportUtil.reportChannelVideoClick(new ReportInfo().setChannel(String.valueOf(channel.getId())).setVideoId(videoId));
        }
    }

    public void reportItemType(int position, String userId) {
        // The page field gets the source: "2" for lock screen, "3" for label, "8" for sub channel,
        // "9" for following authors, and "1" otherwise. userId goes into the type field.
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel model = videoList.get(position);
        String from = "1";
        switch (sourceType) {
            case SOURCE_LOCK_SCREEN:
                from = "2";
                break;
            case SOURCE_LABEL:
                from = "3";
                break;
            case SOURCE_SUB_CHANNEL:
                from = "8";
                break;
            case SOURCE_FOLLOWING_AUTHORS:
                from = "9";
            default:
                break;
        }
        ReportInfo info = new ReportInfo().setVideoId(model.getId())
                .setPage(from)
                .setCategoryId(String.valueOf(model.getCategory()))
                .setType(userId)
                .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "");
        if (channel != null) {
            info.setChannel(String.valueOf(channel.getId()));
            info.setId(channel.getReportParentChannelId());
        }
        ReportUtil.reportItemType(info);
    }

    public void onItemChanged(VideoItemModel videoItemModel) {
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Pager createPager() {
        // A new pager carrying only the current pvId.
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    public void beforeStop() {

    }

    private void ensureReportInfo() {
        // Creates reportInfo only when none exists, with the channel and pvId known at that
        // moment; setChannel replaces it.
        if (reportInfo != null) {
            return;
        }
        reportInfo = new ReportInfo();
        reportInfo.setChannel(channel != null ? String.valueOf(channel.getId()) : null).setPvId(pvId);
    }

    private String getSubChannelPageKey() {
        // Example: channel id 12 gives "key_sub_channel_page_12". Needs a channel to be set.
        return "key_sub_channel_page_" + channel.getId();
    }

    @Override
    public EMRequest requestByUrl(String url, String page, String from, String id) {
        return null;
    }
}
