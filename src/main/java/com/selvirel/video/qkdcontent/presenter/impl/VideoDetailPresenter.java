/*
 * Runs a video detail screen. It either shows a video passed in the arguments or fetches its
 * detail by id, then plays it in a container and asks for a recommendation list, one next video
 * and, page by page, related videos. Each server call is kept as an EMRequest field, and its
 * EventBus reply is matched by request id, so replies for other screens or for a video already
 * left are dropped. Every switch of video goes through show(), which resets the per-video state
 * before new requests go out. Like, collect and follow replies update the item and view; a
 * not-logged-in failure opens login and keeps a retry that onLoggedIn runs.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.manager.SimplePlayerCallback;
import com.selvirel.video.qkdcontent.view.IVideoDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情: 视频(只给 id 时先取详情)、播放、推荐列表(往下翻取相关视频)、下一个视频, 点赞/收藏/关注;
 * 未登录的操作登录后再做
 */
public class VideoDetailPresenter extends BasePagePresenter<IVideoDetailView> {

    /**
     * Failure code of a like, collect or follow reply that sends the user to log in instead of
     * showing the error; see onFailed.
     */
    private static final int CODE_NOT_LOGIN = -2205;

    /**
     * The view is read through this reference on every call, and each entry point returns early
     * once it has been cleared.
     */
    private final SoftReference<IVideoDetailView> viewRef;
    /**
     * Recommendations shown under the player: show() clears the list, the recommendation reply
     * replaces it, and related-video pages append to it without duplicates.
     */
    private final List<VideoItemModel> recommends = new ArrayList<>();
    private ViewGroup playerContainer;
    /**
     * Player slot used by play and stop; it must be set before start for a different slot to
     * apply.
     */
    private int videoType = VideoPlayerManager.TYPE_DETAIL;
    private VideoItemModel item;
    /**
     * Video to play after the current one, from the insert-videos reply; while null, playNext
     * falls back to the first recommendation.
     */
    private VideoItemModel nextItem;
    /**
     * Id the screen was opened with; listPosition compares the current item with it.
     */
    private String openedId;
    private String pvId;
    /**
     * Last related-video page asked for; it is 0 after show(), so the first loadMoreRecommend asks
     * for page 1.
     */
    private int relatedPage;
    private boolean hasMoreRelated;
    /**
     * Pending request handles: each is set when its call is sent and cleared when its reply
     * arrives, and a reply counts only if its request id equals the stored one.
     */
    private EMRequest detailRequest;
    private EMRequest infoRequest;
    private EMRequest recommendRequest;
    private EMRequest moreRequest;
    private EMRequest nextRequest;
    private EMRequest socialRequest;
    private EMRequest followRequest;
    /**
     * Retry of the last action that failed for want of login, run once by onLoggedIn or dropped by
     * onLoginClosed.
     */
    private Runnable pendingAction;
    /**
     * Event being delivered by post(); it is non-null only during that call.
     */
    private Object postedEvent;

    public VideoDetailPresenter(IVideoDetailView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    public void setVideoType(@VideoPlayerManager.VideoType int videoType) {
        this.videoType = videoType;
    }

    public List<VideoItemModel> getRecommendVideos() {
        return recommends;
    }

    public VideoItemModel getCurrentItem() {
        return item;
    }

    /** Opens the video of the arguments ("extra_news_item_model", or by id "extra_news_video_id") in the container. */
    public void start(Bundle args, ViewGroup container) {
        IVideoDetailView view = viewRef.get();
        if (view == null || args == null) {
            return;
        }
        playerContainer = container;
        pvId = args.getString("extra_news_pv_id");
        VideoItemModel given = (VideoItemModel) args.getSerializable("extra_news_item_model");
        // A passed item wins; otherwise the id comes from "extra_news_video_id", or from "id" when
        // that key is absent.
        openedId = given != null ? given.getId() : args.getString("extra_news_video_id", args.getString("id"));
        if (given != null) {
            show(given);
        } else if (!TextUtils.isEmpty(openedId)) {
            // By id: show the loader and wait for the detail reply in onVideoEvent, which then
            // calls show().
            view.setLoading(true);
            detailRequest = QkdApi.video().getAlbumDetail(openedId, null, args.getInt("extra_news_from", 0));
        } else {
            view.showError(-1, null);
        }
    }

    public void stop() {
        VideoPlayerManager.getInstance().stopByType(videoType);
    }

    private void show(VideoItemModel video) {
        IVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Resets everything tied to the previous video. Because moreRequest is cleared, a late
        // related-page reply for the old video no longer matches and is ignored.
        item = video;
        nextItem = null;
        view.hideLoadingView();
        view.showVideo(video);
        showInfo(view);
        view.setFavorite(video.isFavorite());
        view.setShareEnabled(!TextUtils.isEmpty(video.getShareUrl()));
        recommends.clear();
        // Called with the empty list so the previous video's recommendations disappear at once.
        view.showVideoWithRecommend(video, recommends);
        relatedPage = 0;
        hasMoreRelated = true;
        moreRequest = null;
        // Two requests per video, up to 10 recommendations and one video to play next, both
        // answered in the VideoEvent handlers below.
        recommendRequest = QkdApi.video().getRecommendVideos("", video.getId(), 10, pvId, video.getAlbumId(), video.getEpisode(), video.getDataPosition());
        nextRequest = QkdApi.video().getInsertVideos("", video.getId(), 1, pvId, video.getAlbumId(), video.getEpisode(), video.getDataPosition());
        play();
    }

    private void showInfo(IVideoDetailView view) {
        // The author may be missing, in which case avatar and nickname are null; comment text that
        // does not parse shows as 0, and followed means the flag equals "1".
        Author author = item.getAuthor();
        view.showVideoInfo(item.getTitle(), author == null ? null : author.getAvatar(), NumberUtil.parseInt(item.getCommentNum(), 0),
                author == null ? null : author.getNickname(), item.isLike(), "1".equals(item.getHasFollow()), false);
    }

    /** Asks the server again for the video's counts and the user's like/collect/follow states. */
    public void refreshInfo() {
        // The reply has the same type as the detail reply; onVideoEvent tells the two apart
        // through infoRequest.
        if (item != null) {
            infoRequest = QkdApi.video().getAlbumDetail(item.getId(), null, 0);
        }
    }

    public void play() {
        IVideoDetailView view = viewRef.get();
        // Before start, or while a detail by id is still loading, item or container is missing and
        // nothing plays.
        if (view == null || item == null || playerContainer == null) {
            return;
        }
        VideoPlayerManager.getInstance().play(playerContainer.getContext(), videoType, playerContainer,
                VideoPlayerInfo.newInstance(item, 0), null, null, null, 0, true, false, playerCallback);
        QkdApi.video().reportPlay(item.getId(), null);
        // After play, each VideoPlayerLayout child of the container is handed to the view to set
        // up.
        for (int i = 0; i < playerContainer.getChildCount(); i++) {
            if (playerContainer.getChildAt(i) instanceof VideoPlayerLayout) {
                view.setupPlayer(false, true, (VideoPlayerLayout) playerContainer.getChildAt(i));
            }
        }
    }

    /** Plays a recommended video in place of the current one. */
    public void switchTo(VideoItemModel video) {
        // A null video, as from playNext with neither a next item nor recommendations, does
        // nothing.
        IVideoDetailView view = viewRef.get();
        if (view != null && video != null) {
            view.onVideoChanged(video);
            show(video);
        }
    }

    private void playNext() {
        // The next item comes first, then the first recommendation; e.g. before the insert reply,
        // with recommendations [A, B], A plays.
        switchTo(nextItem != null ? nextItem : ListUtils.isEmpty(recommends) ? null : recommends.get(0));
    }

    public void loadMoreRecommend() {
        // Only one related page is in flight at a time, and none once a reply said there are no
        // more.
        if (item != null && hasMoreRelated && moreRequest == null) {
            moreRequest = QkdApi.video().getRelatedVideos(item.getId(), ++relatedPage);
        }
    }

    public void like() {
        if (item != null) {
            // Toggle: unlike when liked, like otherwise. socialRequest is shared with collect, so
            // only the later of the two is matched.
            socialRequest = item.isLike() ? QkdApi.social().unlike(SocialType.VIDEO, item.getId())
                    : QkdApi.social().like(SocialType.VIDEO, item.getId());
        }
    }

    public void collect() {
        if (item != null) {
            // Same toggle for collecting, keyed by isFavorite; the collect call also carries pvId.
            socialRequest = item.isFavorite() ? QkdApi.social().uncollect(item.getId(), null)
                    : QkdApi.social().collect(pvId, item.getId(), null);
        }
    }

    public void follow() {
        String authorId = authorId();
        // A non-empty author id implies item is non-null, so item can be read below.
        if (!TextUtils.isEmpty(authorId)) {
            // Asks to follow when the flag is not "1", and to unfollow when it is.
            followRequest = QkdApi.author().thumb(authorId, !"1".equals(item.getHasFollow()));
        }
    }

    private String authorId() {
        if (item == null) {
            return null;
        }
        return item.getAuthor() != null ? item.getAuthor().getId() : item.getAuthorStr();
    }

    /** The user logged in: the action that waited for it goes on. */
    public void onLoggedIn() {
        // Cleared before running, so the action can store a new retry if it fails again.
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    public void onLoginClosed() {
        pendingAction = null;
    }

    public void onFollowChanged(String authorId, boolean follow) {
        IVideoDetailView view = viewRef.get();
        if (view != null && !TextUtils.isEmpty(authorId) && authorId.equals(authorId())) {
            // Stored as "1" for followed or "2" for not, the values showInfo and follow read.
            item.setHasFollow(follow ? "1" : "2");
            view.setFollowed(follow);
        }
    }

    public void onCommentAdded() {
        IVideoDetailView view = viewRef.get();
        if (view != null && item != null) {
            // e.g. "7" becomes "8"; text that does not parse counts as 0 and gives "1".
            item.setCommentNum(String.valueOf(NumberUtil.parseInt(item.getCommentNum(), 0) + 1));
            showInfo(view);
        }
    }

    /** True for the ThumbsEvent/CollectEvent this presenter is posting (its own page need not apply it). */
    public boolean isOwnEvent(Object event) {
        // This holds only while post() is delivering. EventBus calls posting-thread subscribers
        // before post returns; deliveries after that see null.
        return event == postedEvent;
    }

    private void post(Object event) {
        postedEvent = event;
        EventBus.getDefault().post(event);
        postedEvent = null;
    }

    // 操作失败: 未登录时去登录, 登录后再做
    private void onFailed(int code, String msg, Runnable retry) {
        IVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Login needs a Context from the container; without one, the error is shown like any
        // other.
        if (code == CODE_NOT_LOGIN && playerContainer != null) {
            pendingAction = retry;
            Router.build("qkan://app/account_login").with("from", "42").go(playerContainer.getContext());
        } else {
            view.onRequestError(code, msg);
        }
    }

    // 打开的视频在来源列表中的位置, 切到别的视频后不再同步
    private int listPosition(IVideoDetailView view) {
        // e.g. opened as video V from list row 3: while V is shown this gives 3, and after
        // switching to W it gives -1.
        return item != null && TextUtils.equals(item.getId(), openedId) ? view.getPlayPosition() : -1;
    }

    private static VideoListModel listOf(VideoEvent event) {
        return event.success && event.data instanceof VideoListResponse ? ((VideoListResponse) event.data).getData() : null;
    }

    /**
     * Every VideoEvent reaches all four VideoEvent handlers, and each keeps only its own type and
     * request. Replies carrying a VideoDetailResponse serve both detailRequest and infoRequest.
     */
    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (event.type != 7 || view == null) {
            return;
        }
        VideoItemModel video = event.success && event.data instanceof VideoDetailResponse ? ((VideoDetailResponse) event.data).getData() : null;
        if (infoRequest != null && infoRequest.requestId == event.requestId) {
            infoRequest = null;
            // Applied only when the reply is for the video still shown, so a refresh sent before a
            // switch does not overwrite the new item.
            if (video != null && item != null && TextUtils.equals(video.getId(), item.getId())) {
                item.setHasThumbs(video.getHasThumbs());
                item.setThumbsNum(video.getThumbsNum());
                item.setHasLike(video.getHasLike());
                item.setHasFollow(video.getHasFollow());
                item.setCommentNum(video.getCommentNum());
                showInfo(view);
                view.setFavorite(video.isFavorite());
            }
            return;
        }
        // Neither request matches: the reply belongs to another screen.
        if (detailRequest == null || detailRequest.requestId != event.requestId) {
            return;
        }
        detailRequest = null;
        if (video == null) {
            view.showError(event.code, null);
        } else {
            show(video);
        }
    }

    @Subscribe
    public void onRecommendEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (event.type != 11 || view == null || recommendRequest == null || recommendRequest.requestId != event.requestId) {
            return;
        }
        recommendRequest = null;
        VideoListModel list = listOf(event);
        // A failed or empty reply keeps what is shown.
        if (list != null && list.getItems() != null) {
            recommends.clear();
            recommends.addAll(list.getItems());
            view.showVideoWithRecommend(item, recommends);
        }
    }

    // 推荐列表往下翻: 相关视频的下一页, 已有的不再加
    @Subscribe
    public void onRecommendContinueEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (event.type != 25 || view == null || moreRequest == null || moreRequest.requestId != event.requestId) {
            return;
        }
        moreRequest = null;
        VideoListModel list = listOf(event);
        // A failed reply, or one without a pager, also ends paging.
        hasMoreRelated = list != null && list.getPager() != null && list.getPager().hasMore();
        if (list != null && list.getItems() != null) {
            for (VideoItemModel video : list.getItems()) {
                // Skips the current video and anything already listed; e.g. recommends [A, B] with
                // page [B, C] appends only C.
                boolean known = TextUtils.equals(video.getId(), item.getId());
                for (VideoItemModel shown : recommends) {
                    known |= TextUtils.equals(video.getId(), shown.getId());
                }
                if (!known) {
                    recommends.add(video);
                }
            }
            view.showVideoWithRecommend(item, recommends);
        }
    }

    // 播完后接着播的视频
    @Subscribe
    public void onReadVideoEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (event.type != 12 || view == null || nextRequest == null || nextRequest.requestId != event.requestId) {
            return;
        }
        nextRequest = null;
        VideoListModel list = listOf(event);
        if (list != null && !ListUtils.isEmpty(list.getItems())) {
            // Only the first item is used.
            nextItem = list.getItems().get(0);
            view.showNextVideo(nextItem);
        }
    }

    // 28: 评论输入开始/结束, 播放器让出/收回声音
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherVideoEvent(VideoEvent event) {
        // Runs on the main thread; any ext other than Boolean.TRUE passes false.
        if (event.type == 28) {
            VideoPlayerManager.getInstance().handleAudioFocus(Boolean.TRUE.equals(event.ext));
        }
    }

    /**
     * Reply to like() or collect(). The code treats type 202 as liked, 203 as unliked, 22 as
     * collected and 23 as uncollected.
     */
    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        IVideoDetailView view = viewRef.get();
        if (view == null || item == null || socialRequest == null || socialRequest.requestId != event.requestId) {
            return;
        }
        socialRequest = null;
        boolean likeReply = event.type == 202 || event.type == 203;
        if (!event.success) {
            // The retry repeats the action this reply belonged to; it re-reads the item's state,
            // so it toggles in the same direction if nothing changed.
            onFailed(event.code, event.msg, likeReply ? this::like : this::collect);
        } else if (likeReply) {
            boolean like = event.type == 202;
            item.setHasThumbs(like ? 1 : 0);
            // The count moves by one and never goes below zero: "5" liked gives "6", and "0"
            // unliked stays "0".
            item.setThumbsNum(String.valueOf(Math.max(0, NumberUtil.parseInt(item.getThumbsNum(), 0) + (like ? 1 : -1))));
            view.setLiked(like);
            // Sent through post(), so this screen's own handlers can recognise it with isOwnEvent.
            post(new ThumbsEvent(listPosition(view), like, item.getId()));
        } else if (event.type == 22 || event.type == 23) {
            boolean collect = event.type == 22;
            item.setHasLike(collect ? 1 : 0);
            view.setFavorite(collect);
            // Keeps the player's collect state in step with the button.
            VideoPlayerManager.getInstance().setCollected(collect);
            post(new CollectEvent(listPosition(view), collect, false, item.getId()));
        }
    }

    /**
     * Follow reply; type 2 counts as followed, any other type as unfollowed.
     */
    @Subscribe
    public void onAuthorEvent(AuthorEvent event) {
        IVideoDetailView view = viewRef.get();
        if (view == null || followRequest == null || followRequest.requestId != event.requestId) {
            return;
        }
        followRequest = null;
        if (!event.success) {
            onFailed(event.code, event.msg, this::follow);
            return;
        }
        boolean follow = event.type == 2;
        // Updates this screen first, then informs others through FollowAuthorEvent.
        onFollowChanged(authorId(), follow);
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(follow, authorId()));
    }

    /**
     * Ties playback back into the presenter: start and stop update the view, an end or a forward
     * switch plays the next video, and a player item change goes through switchTo.
     */
    private final SimplePlayerCallback playerCallback = new SimplePlayerCallback() {
        @Override
        public void onPlayQuality(VideoReportInfo reportInfo) {
            IVideoDetailView view = viewRef.get();
            if (view != null) {
                view.onPlayerReady();
                view.onPlayStarted();
            }
        }

        @Override
        public void onPlayStop() {
            IVideoDetailView view = viewRef.get();
            if (view != null) {
                view.onPlayPaused();
            }
        }

        @Override
        public void onComplete() {
            IVideoDetailView view = viewRef.get();
            if (view != null) {
                view.onPlayEnded();
                playNext();
            }
        }

        @Override
        public void onPlayItem(VideoItemModel playingItem, VideoPlayerLayout playerLayout) {
            switchTo(playingItem);
        }

        @Override
        public void onSwitchVideo(boolean previous, VideoPlayerLayout playerLayout) {
            // Backward switches are ignored.
            if (!previous) {
                playNext();
            }
        }

        @Override
        public void onCollect() {
            // Only collects; the player never uncollects through here.
            if (item != null && !item.isFavorite()) {
                collect();
            }
        }

        @Override
        public void onToolClick(int type, View view) {
            // Tool 1 toggles like, 2 opens the full-screen comment page for this item, and 4 opens
            // the related-video page for its id; other types do nothing.
            if (type == 1) {
                like();
            } else if (type == 2 && item != null) {
                Router.build("qkan://app/fullscreen_comment_activity").with("extra_news_item_model", item)
                        .with("extra_pager_index", 1).with("extra_feed_position", -1).go(view.getContext());
            } else if (type == 4 && item != null) {
                Router.build("qkan://app/relation_video_activity").with("extra_key_video_id", item.getId()).go(view.getContext());
            }
        }
    };
}
