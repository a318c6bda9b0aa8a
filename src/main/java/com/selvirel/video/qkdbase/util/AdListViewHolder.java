/*
 * Extends the base ad holder with the ad_extra view, which is null when absent, and exposes the
 * native content container as the ad view.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;

import com.selvirel.video.qkdbase.R;

/**
 * 长视频信息流的广告行
 */
public class AdListViewHolder extends AdBaseViewHolder {

    private final View extraView;

    public AdListViewHolder(View view) {
        super(view);
        extraView = view.findViewById(R.id.ad_extra);
    }

    /** 视频广告上浮出的操作层 */
    public View getExtraView() {
        return extraView;
    }

    public View getAdView() {
        return getNativeContent();
    }
}
