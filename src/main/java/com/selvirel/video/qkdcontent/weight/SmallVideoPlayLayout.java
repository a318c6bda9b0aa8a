/*
 * Wraps a video player view with a cover image, a center tips box with one button, a mask that
 * offers login or share choices, and a back button, and forwards every tap to one
 * OnVideoViewListener. ButterKnife binds the views after the layout is inflated. The tips box and
 * the mask share a rule: showing tips hides a visible mask and remembers that it did, and closing
 * the tips through hideCenterTips or through its button brings the mask back.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdcontent.R;

public class SmallVideoPlayLayout extends FrameLayout {

    private static final String TAG = "SmallVideoPlayLayout";

    /**
     * Values for TipsType; showCenterTips stores the one it is given and onCenterTipsClick2 hands
     * it back, so the host can tell which tips were tapped.
     */
    public static final int TIPS_TYPE_TIP = 1;
    public static final int TIPS_TYPE_BUTTON = 2;

    /**
     * Marker annotation with no members, used only to tag tips-type int parameters.
     */
    public @interface TipsType {
    }

    @BindView(R.id.vv_iqos_detail_video)
    QkmPlayerView mVideoView;
    @BindView(R.id.iv_small_detail_cover)
    SimpleDraweeView mSmallDetailCover;
    @BindView(R.id.ll_auto_stop_layout)
    LinearLayout mCenterTipsLayout;
    @BindView(R.id.tv_center_tips)
    TextView mCenterTipsTv;
    @BindView(R.id.tv_center_button)
    TextView mCenterButtonTv;
    @BindView(R.id.rl_video_mask)
    RelativeLayout mMaskRl;
    @BindView(R.id.ll_videomask_login)
    LinearLayout mMaskLoginLl;
    @BindView(R.id.ll_videomask_share)
    LinearLayout mMaskShareLl;
    @BindView(R.id.ll_layout_video_gone_layout)
    LinearLayout mLayoutVideoGone;
    @BindView(R.id.tv_videomask_description)
    TextView mMaskTitleTv;

    private int tipsType;
    private OnVideoViewListener listener;
    /**
     * While true, hideCenterTips leaves the tips box on screen; the button tap in
     * onCenterTipsClick hides it regardless.
     */
    private boolean tipsLocked;
    /**
     * Set when showing tips hid the mask; the next close of the tips shows the mask again and
     * clears this flag.
     */
    private boolean maskRestorePending;
    public static final int DEFAULT_TIMEOUT_MILLIS = 3 * 1000;

    public SmallVideoPlayLayout(Context context) {
        this(context, null);
    }

    public SmallVideoPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_detail, this, true);
        // Must follow the inflate, because binding looks up the views just added to this layout.
        ButterKnife.bind(this);
    }

    public void setListener(OnVideoViewListener listener) {
        this.listener = listener;
    }

    public QkmPlayerView getVideoView() {
        return mVideoView;
    }

    public void loadCover(boolean centerCrop, String videoCover) {
        if (TextUtils.isEmpty(videoCover)) {
            return;
        }
        // An empty URL returns early and keeps the current cover. Otherwise the black shape is the
        // placeholder, and centerCrop picks CENTER_CROP over FIT_CENTER.
        LoadImageUtil.loadImage(mSmallDetailCover, videoCover, R.drawable.shape_rect_black, ScreenUtil.dp2px(0), null, centerCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void setVideoGoneVisibility(boolean visible) {
        mLayoutVideoGone.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showCenterTips(@TipsType int tipsType, String tips, String buttonText) {
        // Returns before storing the type when any of the three views is unbound.
        if (mCenterTipsLayout == null || mCenterTipsTv == null || mCenterButtonTv == null) {
            return;
        }
        this.tipsType = tipsType;
        mCenterTipsTv.setText(tips);
        mCenterButtonTv.setText(buttonText);
        mCenterTipsLayout.setVisibility(VISIBLE);
        // Example: with the mask visible, this hides it and sets the flag, and a later
        // hideCenterTips shows it again.
        if (isMaskShowing()) {
            maskRestorePending = true;
            hideMask();
        }
    }

    public boolean isCenterTipsShowing() {
        return mCenterTipsLayout != null && mCenterTipsLayout.getVisibility() == View.VISIBLE;
    }

    public void showCover() {
        mSmallDetailCover.setVisibility(VISIBLE);
    }

    public void hideCover() {
        mSmallDetailCover.setVisibility(GONE);
    }

    public void resetCover() {
        // Swaps the shown image for the black shape resource without changing the cover's
        // visibility.
        mSmallDetailCover.setActualImageResource(R.drawable.shape_rect_black);
    }

    public void hideCenterTips() {
        if (null == mCenterTipsLayout) {
            return;
        }
        // A locked tips box is left as it is, and any pending mask restore waits for a later
        // close.
        if (tipsLocked) {
            return;
        }
        mCenterTipsLayout.setVisibility(GONE);
        if (maskRestorePending) {
            showMask();
            maskRestorePending = false;
        }
    }

    @OnClick(R.id.tv_center_button)
    public void onCenterTipsClick(View v) {
        Log.d(TAG, "onCenterTipsClick");
        if (mCenterTipsLayout != null) {
            // Hides the tips first, then calls the host with the stored type, then restores the
            // mask if it was hidden for these tips.
            mCenterTipsLayout.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onCenterTipsClick2(v, tipsType);
        }
        if (maskRestorePending) {
            showMask();
            maskRestorePending = false;
        }
    }

    @OnClick({R.id.iv_small_detail_back})
    public void onBackClickView(View v) {
        if (listener != null) {
            listener.onBackClick(v);
        }
    }

    public void destroyVideo() {
        if (mVideoView != null) {
            mVideoView.QkmDestroy();
        }
    }

    public void showMaskPrompt(VideoMaskModel.Action action, String prompt) {
        if (mMaskRl == null) {
            return;
        }
        mMaskRl.setVisibility(VISIBLE);
        // A null action throws when switched on. Each case fills the title from prompt, or from a
        // default line for that action when prompt is empty, and shows only that action's choice
        // row.
        switch (action) {
            case LOGIN:
                mMaskTitleTv.setText(TextUtils.isEmpty(prompt) ? "登录后即可去掉遮罩看完整视频哦！" : prompt);
                mMaskLoginLl.setVisibility(VISIBLE);
                mMaskShareLl.setVisibility(GONE);
                break;
            case SHARE:
                mMaskTitleTv.setText(TextUtils.isEmpty(prompt) ? "分享后即可去掉遮罩看完整视频哦！" : prompt);
                mMaskShareLl.setVisibility(VISIBLE);
                mMaskLoginLl.setVisibility(GONE);
                break;
        }
    }

    /**
     * 隐藏遮罩
     */
    public void hideMask() {
        if (mMaskRl == null) {
            return;
        }
        mMaskRl.setVisibility(GONE);
    }

    /**
     * 展示遮罩
     */
    public void showMask() {
        if (mMaskRl == null) {
            return;
        }
        mMaskRl.setVisibility(VISIBLE);
    }

    public boolean isMaskShowing() {
        return mMaskRl != null && mMaskRl.getVisibility() == View.VISIBLE;
    }

    @OnClick(R.id.fl_videomask_tel_login)
    public void onTelLoginClick(View v) {
        if (listener != null) {
            listener.onTelLogin();
        }
    }

    @OnClick(R.id.ll_videomask_wechat_login)
    public void onWechatLoginClick(View v) {
        if (listener != null) {
            listener.onWechatLogin();
        }
    }

    @OnClick(R.id.fl_videomask_wechatfriend_share)
    public void onFriendShareClick(View v) {
        if (listener != null) {
            // Share types passed to the host: 2 from onFriendShareClick, 1 from
            // onWechatShareClick, 3 from onQQShareClick and 4 from onQZoneShareClick.
            listener.onShare(2);
        }
    }

    @OnClick(R.id.fl_videomask_wechatmoments_share)
    public void onWechatShareClick(View v) {
        if (listener != null) {
            listener.onShare(1);
        }
    }

    @OnClick(R.id.fl_videomask_qq_share)
    public void onQQShareClick(View v) {
        if (listener != null) {
            listener.onShare(3);
        }
    }

    @OnClick(R.id.fl_videomask_qqspace_share)
    public void onQZoneShareClick(View V) {
        if (listener != null) {
            listener.onShare(4);
        }
    }

    /**
     * Every callback is skipped while no listener is set.
     */
    public interface OnVideoViewListener {
        void onCenterTipsClick2(View v, @TipsType int type);

        void onBackClick(View v);

        void onTelLogin();

        void onWechatLogin();

        void onShare(int shareType);
    }
}
