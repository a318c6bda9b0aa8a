/*
 * Reuses the base ad holder's view binding unchanged and adds nothing.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;

/**
 * 小视频信息流(双列)的广告格子
 */
public class AdSmallVideoHolder extends AdBaseViewHolder {

    public AdSmallVideoHolder(View view) {
        super(view);
    }
}
