/*
 * Lets ad-binding code set the action-button text on any ad view.
 */
package com.selvirel.video.qkdbase.ad.pangolin.view;

/**
 * 带操作按钮(查看详情/下载进度)的广告视图
 */
public interface IAdActionView {

    void setDetailText(String text);
}
