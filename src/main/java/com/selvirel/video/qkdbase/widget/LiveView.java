/*
 * setLiveView writes the live text and starts an endless scale pulse. While attached, the view
 * listens on the default EventBus and clears that animation when a SocialEvent of type 33 arrives;
 * only another setLiveView call starts the pulse again.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.video.qkdbase.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "live now" badge beside an author: it pulses while shown and goes still while the user records a voice
 * comment (SocialEvent 33).
 */
public class LiveView extends AppCompatTextView {

    private static final int EVENT_RECORDING_STARTED = 33;

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.widget2_round_bg);
    }

    public void setLiveView() {
        setText(R.string.widget2_live);
        // Scales from 1 to 1.1 around the center; with 500 ms per half and reverse repeat, one
        // grow-and-shrink cycle takes a second.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the view's animation is
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        if (event.type == EVENT_RECORDING_STARTED) {
            clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a re-attached view from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
