/*
 * A padded, translucent black frame holding a thin horizontal ProgressBar centered vertically;
 * setMaxProgress and setVolumeProgress pass straight through to that bar.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvirel.util.DensityUtil;

/**
 * The volume bar shown over the screen's top while the volume keys are used.
 */
public class VolumeLayout extends FrameLayout {

    private final ProgressBar bar;

    public VolumeLayout(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        int padding = DensityUtil.dp2px(12.0F);
        setPadding(padding, padding, padding, padding);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(3.0F), Gravity.CENTER_VERTICAL));
    }

    public void setMaxProgress(int max) {
        bar.setMax(max);
    }

    /**
     * ProgressBar clamps progress to the range 0 to max, so the max is set first.
     */
    public void setVolumeProgress(int progress) {
        bar.setProgress(progress);
    }
}
