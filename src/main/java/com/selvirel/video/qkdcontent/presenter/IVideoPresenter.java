/*
 * Declares what a video feed page asks of its presenter, grouped as list loading, item access,
 * player control, likes and collects, and reports. Items are addressed either by position in
 * `getVideoList` or by video id. The methods returning `EMRequest` hand back the request so the
 * caller can match the answering event by its `requestId`.
 */
package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.List;

/**
 * A list of videos and the player over it: what a feed page asks of its presenter.
 */
public interface IVideoPresenter {

    // list source and loading
    void setChannel(ChannelModel channel);

    /**
     * Sets the author whose videos `refreshAuthorVideos` and `loadMoreAuthorVideos` page through.
     */
    void setAuthor(Author author);

    void setVideoList(List<VideoItemModel> videoList);

    void setSourceType(int sourceType);

    void setGapStyleValue(int gapStyle);

    void refresh();

    /**
     * Loading comes in pairs, `refreshX` for the first page and `loadMoreX` for the next, for each
     * source: default, title, channel id and author.
     */
    void loadMoreVideos(String id);

    void refreshByTitle();

    void loadMoreByTitle(String id);

    void refreshByChannelId();

    void loadMoreByChannelId();

    void refreshAuthorVideos();

    void loadMoreAuthorVideos(String url);

    void refreshFromJson(String json);

    void refreshWithInterest(String otherReason, String value);

    void enableAutoRefresh();

    void enableForceRefresh();

    void requestMenu();

    void requestAlbumHot();

    void requestHotInsert(VideoItemModel item, int pageNum);

    void clearHotInsertItems();

    /**
     * Returns the request so its answer can be matched by `requestId`.
     */
    EMRequest requestByUrl(String url, String page, String from, String id);

    void onDestroy();

    // items
    List<VideoItemModel> getVideoList();

    VideoItemModel getItem(int pos);

    VideoItemModel getNextItem();

    VideoItemModel getCurrentItem();

    VideoItemModel getEndAdItem();

    /**
     * `changeVideo` and `preload` travel with the new item, so the caller states whether the
     * replacement also affects playback and preloading.
     */
    void replaceItem(int pos, VideoItemModel item, boolean changeVideo, boolean preload);

    void removeVideoById(String id);

    ChannelModel getChannel();

    String getPvId();

    int getPageIndex();

    /**
     * Builds a `Pager` for the current list, for a screen opened from it.
     */
    Pager createPager();

    boolean isFirstPage();

    boolean isAttentionChannel();

    boolean isRecommendChannel();

    boolean isVideoAlbumAt(int pos);

    boolean isLikedAt(int pos);

    boolean isOfflineAvailable(int pos);

    OfflineVideoEntity getOfflineEntity(int pos);

    void locateVideo(String id);

    void locatePosition(int position);

    // player
    void play(Context context, boolean isFromLockedScreen, int position, ViewGroup playContainer, boolean changeVideo,
              boolean userAutoPlayButton, boolean autoPlayToNext, boolean preLoad);

    void resetPlayer();

    boolean hasPlayError();

    int getPlayingPosition();

    boolean isPlaying();

    boolean isPaused();

    boolean isInFullScreen();

    boolean isAutoPlayPending();

    /**
     * `type` and `reason` are ints whose values the implementation defines.
     */
    void stopPlayer(int type);

    void pausePlayer(boolean pause, int reason);

    void resumePlay();

    void stopPlay();

    void finishPlay(boolean shouldSaveHistoryManually, int position);

    void clearPlayingState();

    void cancelDelayTasks();

    boolean onBackPressed();

    /**
     * `nextVideoIndex` is where preloading starts, `preloadCount` how many videos to preload, and
     * `preloadRange` how far ahead to look.
     */
    void preloadVideos(Context context, int nextVideoIndex, int preloadCount, int preloadRange);

    void preloadVideo(VideoItemModel item);

    // likes, collects, follows, feedback
    void likeVideoAt(Context context, int position);

    void unlikeVideoAt(int position);

    void likeVideo(Context context, String id);

    void unlikeVideo(String id);

    void thumbUp(String id);

    void cancelThumbUp(String id);

    /**
     * The collect calls return their requests for matching the answer, in or out of an album.
     */
    EMRequest collectVideo(String videoId);

    EMRequest uncollectVideo(String videoId);

    EMRequest collectVideoInAlbum(String videoId, String albumId);

    EMRequest uncollectVideoInAlbum(String videoId, String albumId);

    void submitFeedback(String videoId, int fromType);

    // reports
    void reportItemEvent(int position);

    void reportItemShow(int position);

    void reportItemClick(int position);

    void reportItemClicked(VideoItemModel model);

    void reportItemType(int position, String userId);

    void reportInsertItem(VideoItemModel model);

    void reportRecommendItem(VideoItemModel model);

    void reportBookDetail(VideoItemModel model);

    void reportChannelVideoShow(String videoId);

    void reportShare(String from, String videoId, String type, String style, String action);

    void reportDislike(String channelId, String videoId);

    void reportCollect(String videoId, String action);

    void reportLike(String from, String videoId, String action);

    void reportThumb(String videoId, String from);

    void reportThumbDown(String videoId);

    void reportComment(String videoId);
}
