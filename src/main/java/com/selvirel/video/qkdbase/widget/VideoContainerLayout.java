/*
 * Adds a hidden VolumeLayout 27dp high along its top and listens on EventBus while attached. On
 * each SystemVolumeEvent it reads the music stream's max and current volume, shows the bar, and
 * schedules it to hide after 1500 ms.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The frame a video plays in; while it shows, the volume keys bring up the media volume over its top for a moment.
 */
public class VideoContainerLayout extends FrameLayout {

    private static final long VOLUME_SHOW_MS = 1500;

    private final VolumeLayout volumeLayout;
    private final Runnable hideVolume;

    public VideoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        volumeLayout = new VolumeLayout(context);
        volumeLayout.setVisibility(GONE);
        addView(volumeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(27.0F), Gravity.TOP));
        // One Runnable instance is kept so that removeCallbacks can find and drop the pending
        // hide.
        hideVolume = () -> volumeLayout.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        removeCallbacks(hideVolume);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Max goes first because ProgressBar clamps progress to its max.
        volumeLayout.setMaxProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeLayout.setVolumeProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Brought to the front because children added after it, such as the video, would otherwise
        // cover it.
        volumeLayout.bringToFront();
        volumeLayout.setVisibility(VISIBLE);
        // Rescheduling on every event keeps the bar up until 1500 ms after the last key press.
        removeCallbacks(hideVolume);
        postDelayed(hideVolume, VOLUME_SHOW_MS);
    }
}
