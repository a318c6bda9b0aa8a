/*
 * Drives the small-video swipe screen by keeping one list of videos and the index shown, and by
 * matching server answers to the calls that made them. Requests go out through QkdApi and come
 * back as EventBus events; each subscriber checks the event's requestId against a stored EMRequest
 * (detail, status, page, comment count) or the pending map, so unrelated events are ignored. init
 * must run before the other calls, since it fills the list and position that getCurrentVideo,
 * paging and every report read. The constructor registers on EventBus, and onDestroy unregisters
 * and drops the view, after which no answer reaches it.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.SparseArray;

import com.qukan.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.view.ISmallVideoDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * The small-video swipe screen's presenter. The list comes from the opening page (through CacheVideoListUtil) or,
 * opened by id, from the server; more pages come from the small-video feed (from 19), the author's videos (from 20)
 * or the opened video's related videos. Like, collect, follow and comments go to the server at once and the view
 * hears back: a failed like or collect is undone in the list here and on the screen there.
 */
public class SmallVideoDetailPresenter implements ISmallVideoDetailPresenter {

    /** HighLightEvent type posted with the feed videos this screen loaded (from 19): the small-video tab adds them. */
    public static final int EVENT_FEED_LOADED = 9;

    /**
     * Values of from that this presenter branches on: 19 and 20 choose the load-more source, and
     * 31 is a list that never pages; all three take their start list from CacheVideoListUtil.
     */
    private static final int FROM_SMALL_VIDEO_TAB = 19;
    private static final int FROM_FOLLOW_CHANNEL = 20;
    private static final int FROM_FIXED_LIST = 31;
    /**
     * SocialEvent types that onSocialEvent maps back to like or unlike, collect or uncollect, and
     * a sent comment.
     */
    private static final int SOCIAL_LIKE = 202;
    private static final int SOCIAL_UNLIKE = 203;
    private static final int SOCIAL_COLLECT = 22;
    private static final int SOCIAL_UNCOLLECT = 23;
    private static final int SOCIAL_COMMENT = 29;

    private ISmallVideoDetailView view;
    private final List<VideoItemModel> videoList = new ArrayList<>();
    // requests in flight: the video (like, collect, comment) or author id (follow) each one acts on
    private final SparseArray<Object> pending = new SparseArray<>();
    /**
     * Kept so the subscribers can match an answer's requestId to the call that made it; a newer
     * request of the same kind replaces the older one, whose answer then matches nothing and is
     * ignored.
     */
    private EMRequest detailRequest, statusRequest, listRequest, commentRequest;
    private String pvId, newsPvId, videoId, channel, authorId, lastVideoId;
    /**
     * position is the page shown now and initPosition the one the screen opened on; requestSeq
     * goes up by one with each feed page request and is sent with it.
     */
    private int from, contentType, pagerIndex, initPosition, position, requestSeq;
    /**
     * requesting is true from a load-more request until onPageLoaded, so checkLoadMore has at most
     * one page request out at a time.
     */
    private boolean idOnly, hasMore, requesting, hasComment;
    /**
     * elapsedRealtime at the last onResume; onStop reports the stay from it.
     */
    private long resumeTime;

    public SmallVideoDetailPresenter(ISmallVideoDetailView view) {
        this.view = view;
        // Registered from construction, so onDestroy must run, or EventBus keeps a reference to
        // this presenter and its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init(VideoItemModel item, Pager pager, boolean idOnly, String videoId, int pagerIndex, int from,
                     String channel, String contentType, String authorId, String lastVideoId) {
        this.idOnly = idOnly;
        // A given item wins over the id argument.
        this.videoId = item != null ? item.getId() : videoId;
        this.pagerIndex = pagerIndex;
        this.from = from;
        this.channel = channel;
        // contentType falls back to 3 when the string does not parse.
        this.contentType = NumberUtil.parseInt(contentType, 3);
        this.authorId = authorId;
        this.lastVideoId = lastVideoId;
        // Both pv ids start from the opening pager; pvId moves on with each loaded page while
        // newsPvId keeps the first one.
        newsPvId = pvId = pager == null ? null : pager.getPvId();
        // Opened by id: the list stays empty until onVideoEvent gets the detail answer and adds
        // the one video.
        if (idOnly) {
            detailRequest = QkdApi.video().getAlbumDetail(videoId, null, from);
            return;
        }
        // Only these sources share their list through CacheVideoListUtil; any other source starts
        // with the given item alone.
        if (from == FROM_SMALL_VIDEO_TAB || from == FROM_FOLLOW_CHANNEL || from == FROM_FIXED_LIST) {
            videoList.addAll(CacheVideoListUtil.getVideoList());
        }
        // If the item is not in the cached list, or nothing was cached, the list is reset to that
        // item alone at index 0; with no item at all, position falls to 0. Example: a cache of 10
        // videos with the item at index 6 gives initPosition 6.
        int index = item == null ? -1 : videoList.indexOf(item);
        if (index < 0 && item != null) {
            videoList.clear();
            videoList.add(item);
            index = 0;
        }
        initPosition = position = Math.max(index, 0);
        // A fixed list never pages; other sources assume more until a page adds nothing new.
        hasMore = from != FROM_FIXED_LIST;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public String getNewsPvId() {
        return newsPvId;
    }

    @Override
    public int getPagerIndex() {
        return pagerIndex;
    }

    @Override
    public int getInitPosition() {
        return initPosition;
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        // An out-of-range position gives null, for example while a by-id detail is still loading
        // and the list is empty.
        return ListUtils.isValidIndex(position, videoList) ? videoList.get(position) : null;
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isIdOnly() {
        return idOnly;
    }

    @Override
    public boolean isShareDisabled() {
        return !ShareEnableManager.getInstance().isEnabled();
    }

    @Override
    public void prepareComment() {
        VideoItemModel video = getCurrentVideo();
        if (video != null && video.isValidVideoModel()) {
            // hasComment is first guessed from the count string (unparseable counts as 0), then
            // onSocialListEvent corrects it from page 1 of the comments.
            hasComment = NumberUtil.parseInt(video.getCommentNum(), 0) > 0;
            commentRequest = QkdApi.social().getComments(video.getId(), pvId, 1);
        }
    }

    @Override
    public boolean hasComment() {
        return hasComment;
    }

    @Override
    public void onPageChanged(Activity activity, int count, int position, Object extra) {
        this.position = position;
        VideoItemModel video = getCurrentVideo();
        // A type 4 item gets no autoplay and no show report.
        if (video == null || video.getItemType() == 4) {
            return;
        }
        view.showVideoWithAutoPlay(video, true);
        ReportUtil.reportShow(info().setPosition(String.valueOf(position)).setCount(String.valueOf(count)));
    }

    @Override
    public void loadVideoStatus() {
        VideoItemModel video = getCurrentVideo();
        // Refetches the current video's detail; onVideoEvent swaps the fresh copy into the list.
        if (video != null && video.isValidVideoModel() && video.getItemType() != 4) {
            statusRequest = QkdApi.video().getAlbumDetail(video.getId(), null, from);
        }
    }

    @Override
    public void loadVideoData() {
        VideoItemModel video = getCurrentVideo();
        if (video != null && video.getContentAd() != null) {
            view.onVideoLiked(video);
        }
    }

    @Override
    public QkmPlayOption getPlayParams() {
        QkmPlayOption option = new QkmPlayOption();
        VideoItemModel video = getCurrentVideo();
        // p2pType stays 0 when there is no current video.
        option.p2pType = video == null ? 0 : video.getP2pType();
        return option;
    }

    @Override
    public void checkLoadMore(int position) {
        // Loads more only when the shown position is one of the last two: with 10 items, positions
        // 8 and 9 trigger a request and 7 does not. A by-id screen never pages.
        if (idOnly || !hasMore || requesting || position < videoList.size() - 2) {
            return;
        }
        requesting = true;
        if (from == FROM_SMALL_VIDEO_TAB) {
            // The feed asks for the page after the last one the shared cache holds.
            listRequest = QkdApi.video().getSmallVideoList(3, -9999, ++requestSeq, CacheVideoListUtil.getTotalPage() + 1, 1, false, "",
                    3, QttLiveManager.getInstance().getLiveParam());
        } else if (from == FROM_FOLLOW_CHANNEL) {
            // Author paging continues after lastVideoId, which onPageLoaded moves to the last
            // listed video.
            listRequest = QkdApi.author().getAuthorVideos(authorId, contentType, lastVideoId);
        } else {
            // Related videos use the next pager index; onPageLoaded takes the new index from the
            // answer's pager.
            listRequest = QkdApi.video().getRelatedVideos(videoId, pagerIndex + 1);
        }
    }

    @Override
    public void like() {
        // With no current video the id is null, find returns null, and nothing is marked or sent.
        like(currentId());
    }

    @Override
    public void like(String videoId) {
        social(videoId, true, true);
    }

    @Override
    public void unlike() {
        unlike(currentId());
    }

    @Override
    public void unlike(String videoId) {
        social(videoId, true, false);
    }

    @Override
    public void favorite() {
        favorite(currentId());
    }

    @Override
    public void favorite(String videoId) {
        social(videoId, false, true);
    }

    @Override
    public void unfavorite() {
        unfavorite(currentId());
    }

    @Override
    public void unfavorite(String videoId) {
        social(videoId, false, false);
    }

    /** Marks the video at once and asks the server; the answer keeps or undoes the mark. */
    private void social(String videoId, boolean like, boolean on) {
        // An id not in the list does nothing: the mark and the request only happen for a listed
        // video.
        VideoItemModel video = find(videoId);
        if (video == null) {
            return;
        }
        // The list copy changes before the answer so the screen can show it at once; a failed
        // answer calls mark with the opposite value.
        mark(video, like, on);
        EMRequest request = like ? (on ? QkdApi.social().like(SocialType.VIDEO, videoId) : QkdApi.social().unlike(SocialType.VIDEO, videoId))
                : (on ? QkdApi.social().collect(pvId, videoId, null) : QkdApi.social().uncollect(videoId, null));
        // Keyed by request id so onSocialEvent gets back this same object to undo.
        pending.put(request.requestId, video);
    }

    private static void mark(VideoItemModel video, boolean like, boolean on) {
        // Does nothing when the video is already in the asked-for state, so repeated taps do not
        // move the count twice.
        if ((like ? video.isLike() : video.isFavorite()) == on) {
            return;
        }
        // The count moves by one and never below zero, and an unreadable count counts as 0.
        // Example: "5" liked gives "6", and "0" unliked stays "0". A like changes the thumbs
        // fields, a collect the likes fields.
        String count = String.valueOf(Math.max(0, NumberUtil.parseInt(like ? video.getThumbsNum() : video.getLikesNum(), 0) + (on ? 1 : -1)));
        if (like) {
            video.setHasThumbs(on ? 1 : 0);
            video.setThumbsNum(count);
        } else {
            video.setHasLike(on ? 1 : 0);
            video.setLikesNum(count);
        }
    }

    @Override
    public void follow(String authorId) {
        // The author id, not a video, is stored, so onSocialEvent passes these by and
        // onAuthorEvent handles their answers.
        pending.put(QkdApi.author().thumb(authorId, true).requestId, authorId);
    }

    @Override
    public void unfollow(String authorId) {
        pending.put(QkdApi.author().thumb(authorId, false).requestId, authorId);
    }

    @Override
    public void dislike(String videoId) {
        // No answer to this request is handled here.
        QkdApi.video().submitFeedback(videoId, from, null);
    }

    @Override
    public void downloadVideo(String videoId) {
        VideoItemModel video = find(videoId);
        // Needs a listed video with a resource from VideoUtil; otherwise nothing is queued.
        VideoModel.VideoRes res = video == null ? null : VideoUtil.getVideoRes(video.getVideoInfo());
        if (res == null) {
            return;
        }
        DownloadManager manager = (DownloadManager) ContextUtil.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The system DownloadManager saves the file to the public Movies folder as the video id
        // plus ".mp4" and shows a notification when it completes.
        manager.enqueue(new DownloadManager.Request(Uri.parse(res.getUrl())).setTitle(video.getTitle())
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, videoId + ".mp4")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }

    @Override
    public void reportOperation(String type, String action) {
        ReportUtil.reportThumb(info().setType(type).setAction(action));
    }

    @Override
    public void reportCollect(String type) {
        ReportUtil.reportCollect(info().setType(type));
    }

    @Override
    public void reportCommentClick() {
        ReportUtil.reportToolClick(info().setType("2"));
    }

    @Override
    public void reportDislike() {
        ReportUtil.reportDislike(info());
    }

    @Override
    public void reportAppeal() {
        ReportUtil.reportToolClick(info().setType("12"));
    }

    @Override
    public void onReported() {
        ReportUtil.reportToolClick(info().setType("8"));
    }

    @Override
    public void sendComment(String content, int source, int idOrDuration, String extra) {
        VideoItemModel video = getCurrentVideo();
        if (video == null) {
            return;
        }
        // Source 1 is a voice comment, so idOrDuration goes as its seconds and extra as its URL;
        // any other source is sent as text with no voice data.
        boolean voice = source == 1;
        pending.put(QkdApi.social().sendComment(video.getId(), null, pvId, content, voice ? 1 : 0, voice ? idOrDuration : 0,
                voice ? extra : null).requestId, video);
    }

    @Override
    public void sendPresupposeComment(String content, int wordId) {
        sendComment(content, 2, wordId, null);
    }

    @Override
    public boolean getShareConfig() {
        VideoItemModel video = getCurrentVideo();
        return video != null && video.isLike();
    }

    @Override
    public Object getDownloadConfig() {
        // Returned as a Boolean: the offline switch is on and VideoUtil supports the current
        // video.
        return AbTestManager.getInstance().isOfflineEnabled() && VideoUtil.isOfflineSupported(getCurrentVideo());
    }

    @Override
    public void onPlayAction(SmallVideoPlayerManager.Action action, String status, String errorId, String errorMsg) {
        // Errors are reported with their code and message; any other action is reported by its
        // enum name in lower case.
        if (action == SmallVideoPlayerManager.Action.ERROR) {
            ReportUtil.reportPlayError(info().setStatus(status).setErrorCode(errorId).setErrorMsg(errorMsg));
        } else {
            ReportUtil.reportPlayerAction(info().setAction(action.name().toLowerCase()).setStatus(status));
        }
    }

    @Override
    public void onVideoEvent(String event, String param) {
        ReportUtil.reportPlayScene(info().setScene(event).setValue(param));
    }

    @Override
    public void reportVideoStart(VideoReportInfo info) {
        // The play report goes to the server only for a video in this list; the statistics report
        // is sent either way.
        VideoItemModel video = find(info.contentId);
        if (video != null) {
            QkdApi.video().reportPlay(video.getId(), VideoUtil.buildReportParams(video, String.valueOf(from), "1",
                    String.valueOf(info.restartCount), "0", 3));
        }
        ReportUtil.reportPlayStart(info().setVideoId(info.contentId).setPlayerVersion(info.playerVersion));
    }

    @Override
    public void reportVideoEnd(VideoReportInfo info) {
        // channel goes as a number, 0 when it does not parse.
        QkdApi.video().reportWatch(0, String.valueOf(info.restartCount), String.valueOf(info.watchTime),
                String.valueOf(info.playDuration), info.contentId, contentType, NumberUtil.parseInt(channel, 0), pvId, null);
        ReportUtil.reportPlayEnd(info().setVideoId(info.contentId).setPlayDuration(String.valueOf(info.watchTime)));
    }

    @Override
    public void onResume() {
        resumeTime = SystemClock.elapsedRealtime();
    }

    /** Reports how long the screen was seen. */
    @Override
    public void onStop() {
        // Milliseconds since the last onResume; elapsedRealtime keeps counting through deep sleep.
        ReportUtil.reportPlayScene(info().setScene("stay").setDuration(String.valueOf(SystemClock.elapsedRealtime() - resumeTime)));
    }

    @Override
    public void onDestroy() {
        // After this the view is null, so answers already on their way change nothing, and pending
        // entries are dropped.
        EventBus.getDefault().unregister(this);
        pending.clear();
        view = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        if (view == null) {
            return;
        }
        // On failure the view shows an error and the list stays empty; on success the one video
        // becomes the list.
        if (detailRequest != null && event.requestId == detailRequest.requestId) {
            VideoDetailResponse data = event.data instanceof VideoDetailResponse ? (VideoDetailResponse) event.data : null;
            if (!event.success || data == null || data.getData() == null) {
                // Passing null as the message means only the network-error text for code -1 is
                // shown, and no server message otherwise.
                view.showError(event.code, message(event.code, null));
                return;
            }
            videoList.add(data.getData());
            view.showVideoList(videoList, false);
            view.onPlayCompleted();
        } else if (statusRequest != null && event.requestId == statusRequest.requestId && event.data instanceof VideoDetailResponse) {
            VideoItemModel fresh = ((VideoDetailResponse) event.data).getData();
            int index = fresh == null ? -1 : videoList.indexOf(fresh);
            if (index >= 0) {
                videoList.set(index, fresh);
                if (index == position) {
                    view.showVideoWithAutoPlay(fresh, true);
                }
            }
        } else if (listRequest != null && event.requestId == listRequest.requestId) {
            // Feed and related pages arrive as VideoEvent, author pages as AuthorEvent; both end
            // in onPageLoaded.
            onPageLoaded(event.success, event.data);
        }
    }

    @Subscribe
    public void onAuthorEvent(AuthorEvent event) {
        if (view == null) {
            return;
        }
        if (listRequest != null && event.requestId == listRequest.requestId) {
            onPageLoaded(event.success, event.data);
            return;
        }
        // Only follow and unfollow requests from this presenter are handled; the entry is removed,
        // so a repeated answer is ignored.
        if (pending.get(event.requestId) == null) {
            return;
        }
        pending.remove(event.requestId);
        if (event.type == 2 && event.success) {
            view.showCommentError();
        } else if (event.type == 2) {
            view.showCommentError(event.code, message(event.code, event.msg));
        } else if (event.success) {
            view.showEmptyView();
        } else {
            view.onFollowError(event.code, message(event.code, event.msg));
        }
    }

    /** Comments of the current video: whether it has any. */
    @Subscribe
    public void onSocialListEvent(SocialEvent event) {
        // Each SocialEvent reaches both this and onSocialEvent; they do not overlap because
        // commentRequest is never put in pending. A failed answer keeps the guess from the count.
        if (commentRequest == null || event.requestId != commentRequest.requestId || !event.success) {
            return;
        }
        CommentListResponse.Data data = event.data instanceof CommentListResponse ? ((CommentListResponse) event.data).getData() : null;
        // True only if page 1 has items.
        hasComment = data != null && !ListUtils.isEmpty(data.getItems());
    }

    /** Answers to like, collect and comment. */
    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        Object target = pending.get(event.requestId);
        // Non-video entries are follow requests, answered through onAuthorEvent instead.
        if (view == null || !(target instanceof VideoItemModel)) {
            return;
        }
        pending.remove(event.requestId);
        VideoItemModel video = (VideoItemModel) target;
        if (event.type == SOCIAL_COMMENT) {
            onCommentSent(event, video);
            return;
        }
        // Example: type 203 gives like true and on false, so a failure marks the video as liked
        // again.
        boolean like = event.type == SOCIAL_LIKE || event.type == SOCIAL_UNLIKE;
        boolean on = event.type == SOCIAL_LIKE || event.type == SOCIAL_COLLECT;
        if (event.success) {
            // Other lists learn the new state by video id.
            EventBus.getDefault().post(like ? new SmallVideoThumbsEvent(video.getId(), on) : new SmallVideoCollectEvent(video.getId(), on));
            if (event.type == SOCIAL_COLLECT) {
                view.showEmptyView2();
            } else if (event.type == SOCIAL_UNCOLLECT) {
                view.hideLoadingMore();
            }
            return;
        }
        // Puts the mark back, undoing what social did before the request.
        mark(video, like, !on);
        String msg = message(event.code, event.msg);
        if (event.type == SOCIAL_LIKE) {
            view.showToast(msg);
        } else if (event.type == SOCIAL_UNLIKE) {
            view.showCover(msg);
        } else if (event.type == SOCIAL_COLLECT) {
            view.showComments(msg);
        } else {
            view.showCategory(msg);
        }
    }

    private void onCommentSent(SocialEvent event, VideoItemModel video) {
        SendCommentResponse response = event.data instanceof SendCommentResponse ? (SendCommentResponse) event.data : null;
        SendCommentResponse.Data data = response == null ? null : response.getData();
        // The forbidden flag is read only on a failure; any other failure shows the code and
        // message.
        if (!event.success && data != null && data.getForbidden() != 0) {
            view.onCommentSent(response);
        } else if (!event.success) {
            view.showMessage(String.valueOf(event.code), message(event.code, event.msg));
        } else {
            // The count goes up by one locally (unreadable counts as 0) rather than being fetched
            // again.
            video.setCommentNum(String.valueOf(NumberUtil.parseInt(video.getCommentNum(), 0) + 1));
            hasComment = true;
            view.showVideo(video);
            // 1002 names this screen as the poster; the index is -1 if no equal video is in the
            // list.
            EventBus.getDefault().post(new CommentAddEvent(1002, videoList.indexOf(video), video.getId()));
            if (data != null && data.getComment() != null) {
                SendCommentEvent sent = new SendCommentEvent();
                sent.type = 2;
                sent.data = data.getComment();
                EventBus.getDefault().post(sent);
            }
        }
    }

    /** A page of more videos (feed, author's or related): live rooms and videos already listed are left out. */
    private void onPageLoaded(boolean success, Object answer) {
        // Cleared first, so after a failure the next checkLoadMore can ask again.
        requesting = false;
        if (!success || !(answer instanceof VideoListResponse)) {
            view.showToast();
            return;
        }
        VideoListModel data = ((VideoListResponse) answer).getData();
        List<VideoItemModel> added = new ArrayList<>();
        // A missing page loops over the empty added list, so nothing is added and hasMore turns
        // false.
        for (VideoItemModel item : data == null || data.getItems() == null ? added : data.getItems()) {
            // Item type 13 and videos already listed (by equals) are skipped, so a page of only
            // repeats counts as the end.
            if (item.getItemType() != 13 && !videoList.contains(item)) {
                added.add(item);
            }
        }
        videoList.addAll(added);
        if (data != null && data.getPager() != null) {
            pvId = data.getPager().getPvId();
            pagerIndex = data.getPager().getCurrentPage();
        }
        // Feed pages also update the shared cache and hand the new items to the small-video tab.
        if (from == FROM_SMALL_VIDEO_TAB) {
            CacheVideoListUtil.onListLoaded();
            EventBus.getDefault().post(new HighLightEvent().type(EVENT_FEED_LOADED).data(added));
        }
        lastVideoId = videoList.isEmpty() ? lastVideoId : videoList.get(videoList.size() - 1).getId();
        // A page that adds nothing stops checkLoadMore until setHasMore turns it back on.
        hasMore = !added.isEmpty();
        if (hasMore) {
            view.showVideoList(videoList, true);
        } else {
            view.hideLoading();
        }
    }

    private String currentId() {
        VideoItemModel video = getCurrentVideo();
        return video == null ? null : video.getId();
    }

    private VideoItemModel find(String videoId) {
        for (VideoItemModel video : videoList) {
            // The first match wins; a null id matches nothing.
            if (video != null && videoId != null && videoId.equals(video.getId())) {
                return video;
            }
        }
        return null;
    }

    private ReportInfo info() {
        // A new ReportInfo on each call, so setters one report adds do not carry over into
        // another.
        return new ReportInfo().setPvId(pvId).setChannel(channel).setFrom(String.valueOf(from)).setVideoId(currentId());
    }

    /** The server's message, or the network error when no answer came. */
    private static String message(int code, String msg) {
        // Code -1 means no server answer arrived.
        return code == -1 ? ContextUtil.getContext().getString(R.string.network_error) : msg;
    }
}
