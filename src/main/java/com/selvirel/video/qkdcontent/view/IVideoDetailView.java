/*
 * Screen contract for a video detail page that hosts a player. The implementer returns its
 * BaseActivity host and the current play position. It receives player setup with mute, autoplay
 * and fullscreen options, and it is told each stage of playback. It also shows video info,
 * recommendations, and the like, follow, favorite and share state.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;

import java.util.List;

public abstract interface IVideoDetailView {

    BaseActivity getHostActivity();

    void setLoading(boolean loading);

    void hideLoadingView();

    void showError(int code, String message);

    void showVideo(VideoItemModel item);

    void showVideoInfo(String content, String avatar, int commentCount, String nickName, boolean like, boolean hasFollow, boolean downloadEnable);

    void setLiked(boolean isLike);

    void setSubscribed(boolean isSubscribe);

    void setupPlayer(boolean muted, boolean autoPlay, VideoPlayerLayout vpl);

    /**
     * Wider variant of setupPlayer that also carries goDetail and fullScreen flags. All five
     * arguments are positional booleans or a layout, so call sites must keep the declared order.
     */
    void setupPlayerWithOptions(boolean goDetail, boolean muted, VideoPlayerLayout vpl, boolean fullScreen, boolean autoPlay);

    void onPlayerReady();

    void onPlayStarted();

    void onPlayPaused();

    void onPlayEnded();

    void setAutoPlay(boolean autoPlay);

    int getPlayPosition();

    void onVideoChanged(VideoItemModel item);

    void showVideoWithRecommend(VideoItemModel curVideo, List<VideoItemModel> recommendItems);

    void showTitle(String content);

    void showNextVideo(VideoItemModel item);

    void setMute(boolean muted);

    void setFullscreen(boolean fullscreen);

    void onCommentError(int errorCode, String noNetworkError);

    void onExitPage();

    void showAuthor(String nickname);

    void setFollowed(boolean isFollow);

    void showDownloadError(int errCode, String message);

    void setShareEnabled(boolean shareEnabled);

    void setFavorite(boolean isFavorite);

    void onRequestError(int errorCode, String noNetworkError);
}
