package com.selvirel.video.qkdcontent.presenter;

import android.app.Activity;

import com.qukan.media.player.QkmPlayOption;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;

import java.util.List;

/**
 * The small-video swipe screen's data and actions: the list it pages through, the current video's like, collect,
 * follow and comments, and its reports.
 */
public interface ISmallVideoDetailPresenter {

    /**
     * idOnly: only videoId is known and the video is loaded first. pagerIndex: the page the opening list had
     * reached. from: the opening page (19 small-video tab, 20 follow channel, 31 a fixed list).
     */
    void init(VideoItemModel item, Pager pager, boolean idOnly, String videoId, int pagerIndex, int from,
              String channel, String contentType, String authorId, String lastVideoId);

    /** The pv id of the pages this screen loaded. */
    String getPvId();

    /** The pv id of the list that opened the screen. */
    String getNewsPvId();

    /**
     * The page the opening list had reached, as given to init.
     */
    int getPagerIndex();

    int getInitPosition();

    VideoItemModel getCurrentVideo();

    List<VideoItemModel> getVideoList();

    boolean hasMore();

    void setHasMore(boolean hasMore);

    boolean isIdOnly();

    boolean isShareDisabled();

    /** Looks up whether the current video has comments. */
    void prepareComment();

    boolean hasComment();

    /**
     * Called when the swipe lands on another position.
     */
    void onPageChanged(Activity activity, int count, int position, Object extra);

    /** Asks the server for the current video's like, collect and follow state. */
    void loadVideoStatus();

    /** The current video starts: shows its content ad when it has one. */
    void loadVideoData();

    QkmPlayOption getPlayParams();

    /** Loads the next page when position is near the end. */
    void checkLoadMore(int position);

    void like();

    /**
     * The overloads taking a videoId name their video. The ones without act on the current video.
     */
    void like(String videoId);

    void unlike();

    void unlike(String videoId);

    void favorite();

    void favorite(String videoId);

    void unfavorite();

    void unfavorite(String videoId);

    void follow(String authorId);

    void unfollow(String authorId);

    void dislike(String videoId);

    void downloadVideo(String videoId);

    void reportOperation(String type, String action);

    void reportCollect(String type);

    void reportCommentClick();

    void reportDislike();

    void reportAppeal();

    void onReported();

    /** source: 0 text, 1 voice (idOrDuration its seconds, extra its url), 2 a quick comment (idOrDuration its id). */
    void sendComment(String content, int source, int idOrDuration, String extra);

    /**
     * wordId is the id of the chosen quick comment.
     */
    void sendPresupposeComment(String content, int wordId);

    /** Whether the current video is liked (its share panel then has no dislike tool). */
    boolean getShareConfig();

    /** Whether the current video can be downloaded. */
    Object getDownloadConfig();

    void onPlayAction(SmallVideoPlayerManager.Action action, String status, String errorId, String errorMsg);

    void onVideoEvent(String event, String param);

    void reportVideoStart(VideoReportInfo info);

    void reportVideoEnd(VideoReportInfo info);

    void onResume();

    void onStop();

    /**
     * After this, no further answers should reach the screen.
     */
    void onDestroy();
}
