/*
 * Hosts a splash ad screen. The constructor inflates a fixed layout and keeps its ad container,
 * tips text, countdown text, skip button and cover image, and callers then switch which of these
 * show, put an ad view into the container or load a cover image. It also runs a one-second
 * countdown on its own message queue. setCountdown stores the seconds and shows them,
 * startCountdown posts this view as a Runnable, and each run lowers the count and reposts until
 * the last second, when the listener is told the countdown finished. pauseCountdown only sets a
 * flag that the next run checks, so a tick that is already posted is not removed but ends quietly.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;

/**
 * 类描述：闪屏广告布局
 */
public class SplashAdLayout extends FrameLayout implements Runnable {
    private FrameLayout adContainer;
    private TextView tipsView;
    private TextView countdownView;
    private TextView skipView;
    private SimpleDraweeView cpcCoverView;
    /**
     * Seconds still to show: setCountdown sets it and run lowers it.
     */
    private int countdownSeconds;
    /**
     * run checks this first, so once it is true the pending tick returns without reposting, which
     * ends the loop.
     */
    private boolean paused;
    private OnCountdownListener countdownListener;
    private int displayState;

    public SplashAdLayout(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this view so the lookups below search it; an id missing
        // from that layout leaves its field null, and the null checks elsewhere allow for that.
        LayoutInflater.from(context).inflate(R.layout.layout_splash_ad, this, true);
        adContainer = findViewById(R.id.fl_ad_container);
        tipsView = findViewById(R.id.tv_ad_tips);
        countdownView = findViewById(R.id.tv_ad_countdown);
        skipView = findViewById(R.id.tv_ad_skip);
        cpcCoverView = findViewById(R.id.img_cpc_ad_cover);
    }

    /**
     * 设置页面的显示状态
     */
    public void setDisplayState(int state) {
        // Returns before storing the state if either of these views is missing.
        if (adContainer == null || skipView == null) {
            return;
        }
        this.displayState = state;

        // State 1 shows both the cover and the container, 2 hides the cover, 3 also hides the
        // cover and removes the skip click listener, and -88 shows only the cover; any other value
        // is stored but changes no view.
        switch (state) {
            case 1:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(VISIBLE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }
                break;
            case 2:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }
                break;
            case 3:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }
                if (skipView != null) {
                    skipView.setOnClickListener(null);
                }
                break;
            case -88:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(VISIBLE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * cpc广告布局的封面
     */
    public void loadCpcCover(String coverUrl, ControllerListener listener) {
        // A null or empty URL hides the cover and returns without calling the listener, so the
        // caller gets no load callback in that case.
        if (TextUtils.isEmpty(coverUrl)) {
            cpcCoverView.setVisibility(GONE);
            return;
        }
        if (cpcCoverView == null) return;
        cpcCoverView.setVisibility(VISIBLE);
        // Asks for the image resized to the full screen size and centre-cropped, with a white
        // color resource passed as well; the listener receives the load result.
        LoadImageUtil.loadImage(cpcCoverView, coverUrl, R.color.white,
                new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()), ScalingUtils.ScaleType.CENTER_CROP,
                0, listener, false);
    }

    public void setCpcCoverImgVisibility(int visibility) {
        if (cpcCoverView == null) return;
        cpcCoverView.setVisibility(visibility);
    }

    public View getCpcCoverView() {
        return cpcCoverView;
    }

    /**
     * 获取广告布局
     */
    public FrameLayout getAdContainer() {
        return adContainer;
    }

    /**
     * 设置广告内容
     *
     * @param view 广告的view
     */
    public void setAdContent(View view) {
        if (adContainer == null) return;
        // The container is cleared first so that it holds only the new view.
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    /**
     * 设置跳过按钮倒计时时间
     */
    public void setCountdownText(int seconds) {
        if (skipView == null || countdownView == null) {
            return;
        }
        skipView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
        // For 5 this gives "5s │ 点击跳过"; each call also makes the skip view and the countdown
        // visible.
        countdownView.setText(String.format("%ss │ 点击跳过", seconds));
    }

    /**
     * 设置提示控件的显示状态
     */
    public void setTipsVisibility(int visibility) {
        if (tipsView == null) return;
        tipsView.setVisibility(visibility);
    }

    public TextView getSkipView() {
        return skipView;
    }

    /**
     * 设置倒计时
     */
    public void setCountdown(int seconds) {
        countdownSeconds = seconds;
        setCountdownText(countdownSeconds);
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(OnCountdownListener listener) {
        paused = false;
        countdownListener = listener;
        // The first tick comes one second later. Call this once per countdown, because each call
        // starts its own chain of ticks.
        postDelayed(this, 1000);
    }

    /**
     * 暂停倒计时
     */
    public void pauseCountdown() {
        paused = true;
    }

    /**
     * 终止倒计时
     */
    public void skipCountdown() {
        // Pausing first stops a pending tick from also reporting finish after the skip.
        pauseCountdown();
        if (countdownListener != null) {
            countdownListener.onCountdownSkip();
        }
    }

    public void cancelCountdown() {
        pauseCountdown();
        // Once the listener is gone, a tick cannot report finish and a later skipCountdown
        // notifies nobody.
        countdownListener = null;
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        // Starting from 3: the first tick shows 2, the second shows 1, and the third reports
        // finish without reposting, so the whole wait equals the starting count in seconds. A
        // start of 0 or less reports finish at the first tick.
        if (countdownSeconds <= 1) {
            if (countdownListener != null) {
                countdownListener.onCountdownFinish();
            }
        } else {
            countdownSeconds --;
            setCountdownText(countdownSeconds);
            postDelayed(this, 1000);
        }
    }

    /**
     * onCountdownFinish is called from run and onCountdownSkip from skipCountdown.
     */
    public interface OnCountdownListener {
        void onCountdownFinish();

        void onCountdownSkip();
    }
}
