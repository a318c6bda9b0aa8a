/*
 * Shows a live-room prompt with an icon, a name, a hint, a close button and an enter label that
 * counts down once per second. The countdown posts this view itself as a Runnable with a 1000 ms
 * delay. Each run takes one second off and posts again until zero, and then the host gets
 * onCountdownFinish(false). setCountdownTime must come before startCountdown, since it fills in
 * the seconds and installs the tap handler that ends the countdown early with
 * onCountdownFinish(true).
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdcontent.R;

public class SmallVideoLiveLayout extends FrameLayout implements Runnable{

    private TextView enterButton;
    private TextView titleView;
    private TextView hintView;
    private ImageView closeButton;
    private SimpleDraweeView iconView;
    /**
     * countdownSeconds keeps the starting value; remainingSeconds is the count that run
     * decrements.
     */
    private int countdownSeconds;
    private int remainingSeconds;
    private boolean paused;
    private OnCountdownListener listener;
    /**
     * True from startCountdown until the count ends, is stopped or is cut short by a tap; it
     * blocks a second start and gates resume.
     */
    private boolean counting;
    private boolean countdownHidden;
    private final String secondsLaterText = "秒后进入";
    private final String enterNowText = "马上进入";

    public SmallVideoLiveLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmallVideoLiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoLiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_live, this, true);
        closeButton = findViewById(R.id.ib_small_live_close);
        enterButton = findViewById(R.id.tv_small_live_enter);
        titleView = findViewById(R.id.tv_small_live_title);
        hintView = findViewById(R.id.tv_small_live_hint);
        iconView = findViewById(R.id.sdv_small_live_icon);
        // Close hides the whole view and then notifies the host.
        closeButton.setOnClickListener(v -> {
            setVisibility(GONE);
            if (null != listener) {
                listener.onCloseClick();
            }
        });
    }

    public void setCoverIcon(String url) {
        if (null == iconView) return;
        if (!TextUtils.isEmpty(url)) {
            Object tagObj = iconView.getTag();
            // The tag holds the last URL loaded, so the same URL is not sent to the image view
            // twice; an empty URL shows the default portrait instead.
            String lastStr = (tagObj != null && tagObj instanceof String) ? (String) tagObj : "";
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(lastStr, url)) {
                iconView.setTag(url);
                iconView.setImageURI(url);
            }
        } else {
            iconView.setImageResource(PortraitUtil.getDefaultPortrait());
        }
    }

    public void setName(String author) {
        if (null == titleView) return;
        titleView.setText(author);
    }

    public void setTips(String tips) {
        if (null == hintView) return;
        hintView.setText(tips);
    }

    public void setCountdownTime(int seconds) {
        // Both counters restart at seconds, and zero or less shows the enter-now label at once.
        // Example: 3 gives "3秒后进入".
        this.countdownSeconds = this.remainingSeconds = seconds;
        if (countdownSeconds > 0 && !countdownHidden) {
            enterButton.setText(remainingSeconds + secondsLaterText);
        } else {
            enterButton.setText(enterNowText);
        }
        setOnClickListener(view -> {
            counting = false;
            // Removing the pending tick stops run from firing after the tap has already finished
            // the countdown.
            removeCallbacks(this);
            if (null != listener) {
                listener.onCountdownFinish(true);
            }
            enterButton.setText(enterNowText);
        });
    }

    public void startCountdown() {
        if (counting) return;
        counting = true;
        // counting is set before this check, so with no seconds to count the call only marks the
        // view as counting and posts nothing.
        if (countdownSeconds <= 0) return;
        paused = false;
        postDelayed(this, 1000);
    }

    public void stopCountdown() {
        counting = false;
        removeCallbacks(this);
        // Zeroing remainingSeconds keeps a later resumeCountdown from posting again.
        remainingSeconds = 0;
        enterButton.setText(enterNowText);
    }

    public void pauseCountdown() {
        paused = true;
        removeCallbacks(this);
    }

    public void resumeCountdown() {
        if (paused && counting && remainingSeconds > 0) {
            // The tick restarts with a full second, so time that passed before the pause is lost.
            postDelayed(this, 1000);
            paused = false;
        }
    }

    @Override
    public void run() {
        // Example with 3 seconds: the first two ticks show 2 and 1, and the third reaches 0, shows
        // the enter-now label and reports onCountdownFinish(false).
        remainingSeconds--;
        if (remainingSeconds <= 0) {
            counting = false;
            enterButton.setText(enterNowText);
            if (null != listener) {
                listener.onCountdownFinish(false);
            }
        } else {
            if (countdownHidden) {
                enterButton.setText(enterNowText);
            } else {
                enterButton.setText(remainingSeconds + secondsLaterText);
            }
            // A tick that runs while paused does not reschedule itself.
            if (!paused) postDelayed(this, 1000);
        }
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public interface OnCountdownListener {
        void onCountdownFinish(boolean fromUser);
        void onCloseClick();
    }
}
