package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.selvirel.video.qkdbase.R;

/**
 * The "send code" button of the SMS login: after a code is sent it is disabled for 60 seconds, showing the seconds
 * left, then offers to send again.
 */
public class SMSTextView extends AppCompatTextView {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Shows 60, 59 ... 1, one per second. The tick after 1 re-enables the button and
            // stops.
            if (secondsLeft <= 0) {
                setEnabled(true);
                setText(R.string.widget2_sms_resend);
                return;
            }
            setText(getResources().getString(R.string.widget2_sms_countdown, secondsLeft));
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public SMSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        // Restarting drops a pending tick so two countdowns never run together. The first text
        // shows at once.
        handler.removeCallbacks(tick);
        setEnabled(false);
        secondsLeft = COUNTDOWN_SECONDS;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped on detach; the text and enabled state stay as they were.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
