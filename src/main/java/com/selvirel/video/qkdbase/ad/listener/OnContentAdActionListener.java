/*
 * Close, collapse and failure callbacks for the small-video content ad; failure defaults to
 * closing.
 */
package com.selvirel.video.qkdbase.ad.listener;

/**
 * 小视频内容(弹出)广告回调
 */
public interface OnContentAdActionListener {

    void onAdClose();

    void onAdCollapse();

    /** 广告无效或绑定失败：按关闭处理 */
    default void onAdFailed() {
        onAdClose();
    }
}
