/*
 * Splash ad outcome callbacks: failure, display, click, skip and countdown end.
 */
package com.selvirel.video.qkdbase.ad.listener;

/**
 * 开屏广告回调
 */
public interface OnSplashAdListener {

    void onFailed();

    void onShow();

    void onClick();

    void onSkip();

    /** 倒计时结束 */
    void onFinish();
}
