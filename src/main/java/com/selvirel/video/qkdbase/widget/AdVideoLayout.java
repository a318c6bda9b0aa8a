/*
 * Wraps a video ad layout in a GDT native ad container, with cover, title, detail, loading wheel,
 * bottom progress bar, back button, logo and a countdown view. Callers set content, then call
 * onVideoRenderStart when a view placed in the container by setVideoView starts playing, or
 * onGdtRenderStart when the GDT MediaView takes over. A source value of 1 from setAdFrom forces
 * the cover and tips row hidden in both visibility setters. checkWidthAndHeight and exitFullScreen
 * resize the container and cover layout params to a 16:9 frame. The progress and countdown methods
 * forward to the bar and the countdown view, and each does nothing if that view is missing.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;

public class AdVideoLayout extends NativeAdContainer {

    /**
     * Stays 0 until setAdFrom is called, so by default callers' visibility requests pass through
     * unchanged.
     */
    private int mAdFrom;//广告来源，为1时不显示封面和提示栏

    private FrameLayout mAdContainer;
    private SimpleDraweeView mAdImgCover;
    private ProgressBar mProgressBar;
    private ProgressWheel mProgressWheel;
    private TextView mTitleView;
    private TextView mDetailView;
    private ImageView mBackView;
    private CountdownTextView mAdCountdownView;
    private ImageView mAdLogoView;
    private TextView mAdTipView;
    private LinearLayout mAdTipsLayout;
    private MediaView mMediaView;

    public AdVideoLayout(Context context) {
        this(context, null);
    }

    public AdVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_video_ad, this, true);
        mAdContainer = findViewById(R.id.layout_ad_container);
        mAdImgCover = findViewById(R.id.iv_cover);
        mProgressBar = findViewById(R.id.progress_bottom);
        mProgressWheel = findViewById(R.id.progress_center);
        mTitleView = findViewById(R.id.tv_title);
        mDetailView = findViewById(R.id.tv_detail);
        mBackView = findViewById(R.id.img_back);
        mAdCountdownView = findViewById(R.id.tv_close);
        mAdLogoView = findViewById(R.id.iv_ad_logo);
        mAdTipView = findViewById(R.id.tv_ad_tip);
        mAdTipsLayout = findViewById(R.id.ll_ad_tips);
        mMediaView = findViewById(R.id.layout_gdt_ad_media);
    }

    /**
     * 设置广告来源
     */
    public void setAdFrom(int adFrom) {
        this.mAdFrom = adFrom;
    }

    /**
     * 获取广告来源
     *
     */
    public int getAdFrom() {
        return this.mAdFrom;
    }


    /**
     * 限制广告视频最大宽高
     */
    public void checkWidthAndHeight() {
        int screenHeight = ScreenUtil.getScreenHeight();
        int screenWidth = ScreenUtil.getScreenWidth();
        // Applies only in landscape; in portrait both layout params are left untouched.
        if (screenWidth > screenHeight) {
            // Width is derived from height at 16:9, e.g. a height of 1080 gives 1080 * 16 / 9 =
            // 1920.
            screenWidth = screenHeight * 16 / 9;
            ViewGroup.LayoutParams params = mAdContainer.getLayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
            // The cover gets the same size so it lines up exactly with the video frame.
            params = mAdImgCover.getLayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
        }
    }

    public void setTitle(String title) {
        // Unlike setDetailText, this never changes the title view's visibility.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        mTitleView.setText(title);
    }

    public void setCoverImg(String url){
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mAdImgCover == null) {
            return;
        }
        LoadImageUtil.loadImage(mAdImgCover, LoadImageUtil.toUri(url), R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()), ScalingUtils.ScaleType.CENTER_CROP, 0);
    }

    public void setLoadingVisibility(boolean vis) {
        // Only the centre wheel is toggled; the bottom progress bar is untouched.
        mProgressWheel.setVisibility(vis ? VISIBLE : GONE);
    }

    public void setVideoView(View view) {
        // Clears every child of the old parent, because addView would throw for a view that still
        // has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        mAdContainer.removeAllViews();
        mAdContainer.addView(view);
    }

    public TextView getDetail() {
        return mDetailView;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public View getImgCover() {
        return mAdImgCover;
    }

    public View getBack() {
        return mBackView;
    }

    public View getLogoView() {
        return mAdLogoView;
    }

    public void setBackVisibility(boolean vis) {
        mBackView.setVisibility(vis ? VISIBLE : GONE);
    }

    public void setCoverImgVisibility(boolean vis) {
        // The override happens before both the cover and tips update, and setTipsLayoutVisibility
        // applies the same rule again.
        if (mAdFrom == 1) { // 来源为1时不显示封面
            vis = false;
        }

        mAdImgCover.setVisibility(vis ? VISIBLE : GONE);
        setTipsLayoutVisibility(vis);
    }

    public void setDetailText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mDetailView.setText(text);
        }
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTipsLayoutVisibility(boolean vis) {
        if (mAdFrom == 1) {
            vis = false;
        }

        mAdTipsLayout.setVisibility(vis ? VISIBLE : GONE);
    }

    public void onVideoRenderStart() {
        // Returns without changes if any of the four views is missing.
        if (mAdImgCover == null ||
                mAdContainer == null ||
                mProgressBar == null ||
                mProgressWheel == null) {
            return;
        }

        // Switches from the loading state to playback: cover hidden, video container and bottom
        // bar shown, wheel and tips hidden.
        mAdImgCover.setVisibility(GONE);
        mAdContainer.setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mProgressWheel.setVisibility(GONE);
        setTipsLayoutVisibility(false);

    }

    /**
     * 广点通视频广告开始渲染
     */
    public void onGdtRenderStart() {
        if (mAdImgCover == null ||
                mAdContainer == null ||
                mProgressBar == null ||
                mProgressWheel == null ||
                mMediaView == null) {
            return;
        }

        // The MediaView replaces the container, which goes INVISIBLE so it keeps its layout space,
        // and neither progress view is shown.
        mMediaView.setVisibility(VISIBLE);
        mAdImgCover.setVisibility(GONE);
        mAdContainer.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(GONE);
        mProgressWheel.setVisibility(GONE);
        setTipsLayoutVisibility(false);
    }

    /**
     * 设置最大进度
     *
     * @param max 广告的最大时长
     */
    public void setMaxProgress(int max) {
        if (mProgressBar == null) {
            return;
        }
        // setProgress values must use the same units as this maximum.
        mProgressBar.setMax(max);
    }

    /**
     * 设置二级进度条，注意这里传入的是百分比，不需要转换为绝对值
     */
    public void setSecondaryProgress(int progress) {
        if (mProgressBar == null) {
            return;
        }
        // The percentage is scaled to the bar's maximum, multiplying first so integer division
        // keeps precision: max 30 and 33% give 30 * 33 / 100 = 9, while dividing first would give
        // 0.
        mProgressBar.setSecondaryProgress(mProgressBar.getMax() * progress / 100);
    }

    /**
     * 设置当前的进度
     *
     * @param progress 当前的广告进度
     */
    public void setProgress(int progress) {
        if (mProgressBar == null) {
            return;
        }
        // Not clamped here; the value is read against the max set by setMaxProgress.
        mProgressBar.setProgress(progress);
    }

    /**
     * 设置倒计时（秒数）
     */
    public void setCountdownTime(int time) {

        if (mAdCountdownView == null) {
            return;
        }

        // The minimum width is chosen from the state at this call: 75dp when there is no time left
        // or the count is hidden, 108dp otherwise.
        mAdCountdownView.setCountdownTime(time);
        // hideCountdownTime must therefore be called before this method for the narrower width to
        // apply.
        if (time <= 0 || mAdCountdownView.isHideCountdownTime()) {
            mAdCountdownView.setMinWidth(ScreenUtil.dp2px(75F));
        } else {
            mAdCountdownView.setMinWidth(ScreenUtil.dp2px(108F));
        }
    }

    /**
     * 不显示倒计时时间
     */
    public void hideCountdownTime() {
        if (mAdCountdownView == null) {
            return;
        }
        // Does not recompute the minimum width; only setCountdownTime does that.
        mAdCountdownView.hideCountdownTime();
    }


    public void startCountdownTime() {
        if (mAdCountdownView == null) {
            return;
        }
        mAdCountdownView.startCountdown();
    }

    /**
     * 暂停倒计时
     */
    public void countdownPause() {
        if (mAdCountdownView == null) {
            return;
        }
        mAdCountdownView.pause();
    }

    /**
     * 恢复倒计时
     */
    public void countdownResume() {
        if (mAdCountdownView == null) {
            return;
        }
        mAdCountdownView.resume();
    }

    /**
     * 设置倒计时的监听
     */
    public void setOnCountdownListener(CountdownTextView.OnCountdownListener onCountdownListener) {
        if (mAdCountdownView == null) {
            return;
        }
        mAdCountdownView.setOnCountdownListener(onCountdownListener);
    }

    /**
     * 移除倒计时监听并重置倒计时
     */
    public void removeCountdownListener() {
        if (mAdCountdownView == null) {
            return;
        }
        // The listener is removed first, then the countdown is reset.
        mAdCountdownView.setOnCountdownListener(null);
        mAdCountdownView.resetCountdown();
    }

    /**
     * 设置广告点击监听，不校验传入的listener是否为空
     */
    public void setOnAdClickListener(OnClickListener listener) {
        // The same listener goes on both views; passing null clears them just as
        // removeAdClickListener does.
        if (mAdImgCover != null) {
            mAdImgCover.setOnClickListener(listener);
        }
        if (mDetailView != null) {
            mDetailView.setOnClickListener(listener);
        }
    }

    /**
     * 移除广告点击监听，设置为空
     */
    public void removeAdClickListener() {
        if (mAdImgCover != null) {
            mAdImgCover.setOnClickListener(null);
        }
        if (mDetailView != null) {
            mDetailView.setOnClickListener(null);
        }
    }

    public void countdownFinishImmediately() {
        if (mAdCountdownView == null) {
            return;
        }
        // Forwarded as is; the countdown view decides what finishing early means.
        mAdCountdownView.countdownFinishImmediately();
    }


    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        int screenHeight = ScreenUtil.getScreenHeight();
        int screenWidth = ScreenUtil.getScreenWidth();

        // 取屏幕宽高中较小的一边作为视频宽度
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }

        // The frame is 16:9 on the shorter screen side, e.g. 1920x1080 gives width 1080 and height
        // 1080 * 9 / 16 = 607, truncated from 607.5.
        int videoHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams params = mAdContainer.getLayoutParams();
        params.height = videoHeight;
        params.width = screenWidth;
        // The cover is given the same frame so it matches the container.
        params = mAdImgCover.getLayoutParams();
        params.height = videoHeight;
        params.width = screenWidth;
    }

}
