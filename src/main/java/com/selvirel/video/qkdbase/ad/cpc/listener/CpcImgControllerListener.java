/*
 * Fresco controller listener for CPC ad images; it logs only failures, with the image id and the
 * error, and leaves every other event to the base class's empty handlers.
 */
package com.selvirel.video.qkdbase.ad.cpc.listener;

import com.facebook.drawee.controller.BaseControllerListener;
import com.weiqi.slog.SLog;

/**
 * cpc广告图片的加载监听, 记录加载失败
 */
public class CpcImgControllerListener extends BaseControllerListener<Object> {

    @Override
    public void onFailure(String id, Throwable throwable) {
        SLog.e("CpcImgControllerListener", "load image " + id + " failed: " + throwable);
    }
}
