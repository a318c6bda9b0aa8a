/*
 * Implements every VideoPlayerCallback method with an empty body, so a subclass overrides only the
 * callbacks it uses and the rest are ignored. Being abstract, it can only be used through a
 * subclass.
 */
package com.selvirel.video.qkdcontent.manager;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoReportInfo;

/**
 * 播放器回调的空实现: 只用到几个回调的页面(详情、标签列表等)按需覆盖
 */
public abstract class SimplePlayerCallback implements VideoPlayerCallback {

    /**
     * No body here returns, stores or forwards anything. A callback a subclass leaves alone has no
     * effect at all, including the error and report callbacks below.
     */
    @Override
    public void onReportAction(String from) {
    }

    @Override
    public void onToolClick(int type, View view) {
    }

    @Override
    public void onPlayItem(VideoItemModel playingItem, VideoPlayerLayout playerLayout) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onAutoPlayChanged(boolean autoPlayEnable) {
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
    }

    @Override
    public void onShowNext(VideoPlayerInfo nextPlayerInfo) {
    }

    @Override
    public void onInsertVideo(boolean insertEnable, VideoPlayerInfo nextPlayerInfo) {
    }

    @Override
    public void onDetailInsertVideo(boolean insertEnable, VideoPlayerInfo nextPlayerInfo) {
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
    }

    @Override
    public void onHotInsert(boolean hasInsertVideoAd, VideoPlayerInfo nextPlayerInfo) {
    }

    @Override
    public void onPlayFailed(VideoPlayerInfo playerInfo) {
    }

    /**
     * All five arguments are ignored here; an override receives the finished play's layout and
     * report.
     */
    @Override
    public void onPlayComplete(boolean showInsertVideo, boolean fullScreen, boolean simple, VideoPlayerLayout playerLayout, VideoReportInfo reportInfo) {
    }

    @Override
    public void onPlayReport(VideoReportInfo reportInfo) {
    }

    @Override
    public void onPlayError(VideoReportInfo reportInfo) {
    }

    @Override
    public void onPlayQuality(VideoReportInfo reportInfo) {
    }

    @Override
    public void onCollect() {
    }

    @Override
    public void onSwitchVideo(boolean previous, VideoPlayerLayout playerLayout) {
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onPlaySceneChanged(String action) {
    }

    /**
     * Speed changes are ignored unless overridden; an override gets both speeds and the changed
     * flag.
     */
    @Override
    public void onSpeedChanged(float playBackSpeed, float originSpeed, boolean changed) {
    }
}
