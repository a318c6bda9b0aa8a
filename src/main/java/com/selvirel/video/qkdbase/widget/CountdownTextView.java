/*
 * Counts whole seconds on the main thread by posting the tick runnable once a second. Each tick
 * lowers count, refreshes the text, reports the new count, and either schedules the next tick or
 * finishes. startCountdown counts from the current count, so setCountdownTime or resetCountdown
 * comes first.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.selvirel.video.qkdbase.R;

/**
 * The close button of an end-of-video ad: it counts the seconds down (shown unless hidden) and finishes at zero
 * or when tapped; the count can be paused and resumed.
 */
public class CountdownTextView extends AppCompatTextView {

    public interface OnCountdownListener {
        void onStart();

        void onCountdown(int count);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownListener listener;
    private int countdownTime;
    private int count;
    private boolean hideTime;
    private boolean running;

    /**
     * Example: setCountdownTime(3) then startCountdown; ticks after 1, 2 and 3 seconds report 2, 1
     * and 0, and the third tick calls countdownFinishImmediately.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            updateText();
            if (listener != null) {
                listener.onCountdown(count);
            }
            if (count <= 0) {
                countdownFinishImmediately();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap finishes at once, whether or not a count is running.
        setOnClickListener(v -> countdownFinishImmediately());
    }

    public void setCountdownTime(int seconds) {
        countdownTime = seconds;
        count = seconds;
        updateText();
    }

    public boolean isHideCountdownTime() {
        return hideTime;
    }

    public void hideCountdownTime() {
        hideTime = true;
        updateText();
    }

    public void startCountdown() {
        handler.removeCallbacks(tick);
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * Only removes the pending tick; running stays true, so resume can post it again.
     */
    public void pause() {
        handler.removeCallbacks(tick);
    }

    /**
     * Does nothing unless a count was started and has not finished or been reset; the next tick
     * comes a full second after resuming.
     */
    public void resume() {
        if (running) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public void resetCountdown() {
        handler.removeCallbacks(tick);
        running = false;
        hideTime = false;
        count = countdownTime;
        updateText();
    }

    public void countdownFinishImmediately() {
        handler.removeCallbacks(tick);
        running = false;
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Shows the close text when the time is hidden or the count is at or below zero; otherwise the
     * count fills the format string.
     */
    private void updateText() {
        setText(hideTime || count <= 0 ? getResources().getString(R.string.widget2_close_ad)
                : getResources().getString(R.string.widget2_countdown_close, count));
    }
}
