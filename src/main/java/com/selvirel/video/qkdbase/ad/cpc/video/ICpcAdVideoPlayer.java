/*
 * Player contract whose shared instance is the CpcAdPlayerManager singleton.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

/**
 * cpc视频广告的播放器
 */
public interface ICpcAdVideoPlayer {

    ICpcAdVideoPlayer instance = CpcAdPlayerManager.getInstance();

    void init();
}
