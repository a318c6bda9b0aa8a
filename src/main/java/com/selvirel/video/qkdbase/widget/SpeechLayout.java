/*
 * Shows a voice comment's length with a play or stop mark and hands playback to the shared
 * SpeechPlayManager. A tap passes the stored url, and the manager's state callback updates the
 * mark and forwards the state to the listener given in setVoice. While attached, the view listens
 * on EventBus, so a recording start releases the player this view is using.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A voice comment: its length; a tap plays it (a second tap stops it). It stops when a recording starts.
 */
public class SpeechLayout extends LinearLayout {

    private final TextView lengthView;
    private String url;
    private int seconds;
    private boolean playing;
    private SpeechPlayManager.OnPlayStateListener playStateListener;

    public SpeechLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFE8F3FF);
        int padding = DensityUtil.dp2px(8.0F);
        setPadding(padding * 2, padding, padding * 4, padding);
        lengthView = new TextView(context);
        lengthView.setTextColor(0xFF0080FF);
        addView(lengthView);
        // The lambda's playing is the callback's argument and shadows the field; it is copied into
        // this.playing before the mark is redrawn.
        setOnClickListener(v -> SpeechPlayManager.getInstance().play(url, playing -> {
            this.playing = playing;
            showLength();
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(playing);
            }
        }));
    }

    /** Shows the voice at {@code url} of {@code seconds}; the listener hears when it starts and stops playing. */
    public void setVoice(String url, int seconds, SpeechPlayManager.OnPlayStateListener listener) {
        this.url = url;
        this.seconds = seconds;
        this.playStateListener = listener;
        // Each new voice starts with the play mark, whatever the view showed before.
        playing = false;
        showLength();
    }

    private void showLength() {
        lengthView.setText((playing ? "■ " : "▶ ") + getContext().getString(R.string.speech_voice_length, seconds));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded so that attaching again does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(@NonNull SocialEvent event) {
        // Only a view that is playing releases the shared manager, so idle voice views ignore the
        // event.
        if (event.type == 33 && playing) { // a voice comment is being recorded
            SpeechPlayManager.getInstance().release();
        }
    }
}
