/*
 * Callbacks a bound ad video uses to report loading, start and stop.
 */
package com.selvirel.video.qkdbase.ad.listener;

/**
 * 广告视频播放状态回调
 */
public interface OnAdVideoPlayListener {

    void onVideoLoad();

    void onVideoStart();

    /** 暂停、出错或播完：广告视频不再播放 */
    void onVideoStop();
}
