package com.selvirel.video.qkdbase.video;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * 播放器事件回调
 */
public interface VideoPlayerCallback {

    void onReportAction(String from);

    void onToolClick(int type, View view);

    void onPlayItem(VideoItemModel playingItem, VideoPlayerLayout playerLayout);

    void onComplete();

    void onError(int code);

    void onPlayStop();

    void onAutoPlayChanged(boolean autoPlayEnable);

    void onFullScreenChanged(boolean isFullScreen);

    void onShowNext(VideoPlayerInfo nextPlayerInfo);

    void onInsertVideo(boolean insertEnable, VideoPlayerInfo nextPlayerInfo);

    void onDetailInsertVideo(boolean insertEnable, VideoPlayerInfo nextPlayerInfo);

    void onNextPrepared(VideoPlayerInfo nextPlayerInfo);

    void onFastForward(boolean fast);

    void onReleased();

    void onShowStripeAd(boolean deactive, VideoPlayerInfo nextPlayerInfo);

    void onHotInsert(boolean hasInsertVideoAd, VideoPlayerInfo nextPlayerInfo);

    void onPlayFailed(VideoPlayerInfo playerInfo);

    void onPlayComplete(boolean showInsertVideo, boolean fullScreen, boolean simple, VideoPlayerLayout playerLayout, VideoReportInfo reportInfo);

    void onPlayReport(VideoReportInfo reportInfo);

    void onPlayError(VideoReportInfo reportInfo);

    void onPlayQuality(VideoReportInfo reportInfo);

    void onCollect();

    void onSwitchVideo(boolean previous, VideoPlayerLayout playerLayout);

    void onMoreClick();

    void onPlaySceneChanged(String action);

    void onSpeedChanged(float playBackSpeed, float originSpeed, boolean changed);
}
