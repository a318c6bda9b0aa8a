/*
 * Screen contract for a scrolling video feed, covering list display, single-item updates, inline
 * playback, ad slots, hot inserts, and the results of like, follow, dismiss and report actions.
 * showFeedData delivers a whole batch with a refresh flag, a position, a more-data flag, a
 * remaining count, a follow list and album models, while the other list methods patch single
 * positions. Player methods take a VideoPlayerInfo together with the item. Ad methods work with a
 * parent ViewGroup, a wrapped position and a cache keyed by int. Five result callbacks have empty
 * default bodies, so implementers override only the ones they need.
 */
package com.selvirel.video.qkdcontent.view;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.lang.ref.SoftReference;
import java.util.List;

public interface IVideoView {

    void hideLoadingState();

    /**
     * One call carries the whole batch; refresh distinguishes replacing the list from adding to
     * it, and the album models ride along with the videos.
     */
    void showFeedData(boolean refresh, int position, List<VideoItemModel> data,
                      String from, boolean hasMore, int remain, List<VideoItemModel> follow,
                      AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel);

    void showEmptyView();

    void showVideoItem(int position, VideoItemModel videoItemModel);

    void showVideoDetail(VideoItemModel videoItemModel);

    void updateVideoLike(int position, VideoItemModel videoItemModel);

    void removeVideo(VideoItemModel model);

    /**
     * isRemove and log are adjacent positional booleans; swapping them at a call site still
     * compiles but changes what the implementer does.
     */
    void updateVideoItem(int position, VideoItemModel videoItemModel, boolean isRemove, boolean log);

    void removeItemAt(int position);

    void showMessage(String msg);

    void scrollToPosition(int position);

    void bindViewHolder(int wrapPosition, VideoAdapter.VideoViewHolder viewHolder, boolean silence);

    void showFollowError(int code, String msg);

    void showUnfollowError(int code, String msg);

    void resetPlayer(RelativeLayout relativeLayout);

    void showAlbumHot(AlbumHotResponse response);

    boolean hasContent();

    boolean isAutoPlayEnabled();

    void playVideo(VideoPlayerInfo videoPlayerInfo, VideoItemModel videoItemModel, boolean isFeedLog);

    Activity getHostActivity();

    void addAdView(boolean isFind, ViewGroup parent, int wrapPosition, VideoItemModel videoItemModel);

    void addAdViewWithFlag(boolean isCache, boolean fromPreload, ViewGroup parent, int wrapPosition, VideoItemModel videoItemModel);

    FeedStripeAdView getAdView();

    /**
     * The values are soft references, so the garbage collector may clear an entry under memory
     * pressure; callers must treat a null get() as a cache miss.
     */
    SparseArray<SoftReference<NativeUnifiedADData>> getAdCache();

    void onVideoPlayStart();

    void onVideoPlayPause();

    void onVideoPlayEnd();

    void onLikeSuccess();

    void onUnlikeSuccess();

    void showTips(String msg);

    void onRefreshStart();

    void onLoadFailed(boolean error);

    void insertVideo(int realPosition, List<VideoItemModel> videoList, VideoPlayerInfo videoPlayerInfo, VideoItemModel model);

    void onHotInsertListLoaded(VideoPlayerInfo videoPlayerInfo, List<VideoItemModel> insertList, int position);

    int getHotInsertPosition();

    void showHotInsert(VideoItemModel item);

    void onLikeFail(String msg);

    void onUnlikeFail(String msg);

    void onFullScreenChanged(boolean isFullScreen);

    void onPlayerStateChanged(int currentPlayerState);

    void setCoverGone(boolean visible);

    void setPlayingUi(boolean visible);

    void setMaskVisible(boolean visible);

    void hideSharePanel();

    void shareInFullScreen(int position);

    void scrollToTop();

    void insertHobbyCard(int position);

    void onCardRemoved(int playingPosition);

    void onDismissAuthorSuccess();

    void onDismissAuthorFail(int code, String msg);

    boolean isReportDisabled();

    // the page acts when the user does; the server's yes needs nothing more
    default void onCollectSuccess() {
    }

    default void onUncollectSuccess() {
    }

    default void onReportSuccess() {
    }

    default void onNoInterestSuccess() {
    }

    default void onLoginPopupShown() {
    }
}
