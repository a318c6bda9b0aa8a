/*
 * Inflates a personal-page ad layout into this GDT native ad container and fills its title, detail
 * text and cover image from caller-supplied strings. Getters hand the detail, media, cover and CPC
 * banner views to callers so ad SDKs can bind to them. The visibility methods switch between a
 * cover-with-tips state and a media-view state used once a GDT video starts rendering, with the
 * tips row following the cover. setVideoView moves an outside view into the single ad container
 * slot. Child views are looked up once in the constructor, and the other methods work only on
 * those references.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

public class AdPersonalLayout extends NativeAdContainer implements IAdActionView {

    private FrameLayout mAdContainer;
    private ADBanner mCpcAdBanner;
    private SimpleDraweeView mAdImgCover;
    private TextView mTitleView;
    private TextView mDetailView;
    private ImageView mAdLogoView;
    private TextView mAdTipView;
    private LinearLayout mAdTipsLayout;
    private MediaView mMediaView;

    public AdPersonalLayout(Context context) {
        this(context, null);
    }

    public AdPersonalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPersonalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's root becomes a child of this container before the
        // findViewById lookups below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_personal_ad, this, true);
        mAdContainer = findViewById(R.id.layout_ad_container);
        mAdImgCover = findViewById(R.id.iv_cover);
        mTitleView = findViewById(R.id.tv_title);
        mDetailView = findViewById(R.id.tv_detail);
        mAdLogoView = findViewById(R.id.iv_ad_logo);
        mAdTipView = findViewById(R.id.tv_ad_tip);
        mAdTipsLayout = findViewById(R.id.ll_ad_tips);
        mMediaView = findViewById(R.id.layout_gdt_ad_media);
        mCpcAdBanner = findViewById(R.id.cpc_ad_banner);
    }

    public void setTitle(String title) {
        // A null or empty title becomes a blank string, and the title view is still made visible.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        mTitleView.setText(title);
        mTitleView.setVisibility(VISIBLE);
    }

    public void setCoverImg(String url){
        // With no URL the previous image, if any, stays in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mAdImgCover == null) {
            return;
        }
        // Decoding is capped at the screen's width and height, shows the grey colour as a
        // placeholder, and center-crops into the view.
        LoadImageUtil.loadImage(mAdImgCover, LoadImageUtil.toUri(url), R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()), ScalingUtils.ScaleType.CENTER_CROP, 0);
    }

    public void setVideoView(View view) {
        // Clears every child of the old parent, not just this view, because addView would throw
        // for a view that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // After this call the container holds exactly one child, the given view.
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

    /**
     * 显示广告的「广告」字样
     */
    public void showAdLogo(boolean isPangolin) {
        // Pangolin ads get their own logo with no padding or background; other ads get the GDT
        // logo with 2dp padding on each side over a shape background.
        if (mAdLogoView != null) {
            mAdLogoView.setImageResource(isPangolin ? R.drawable.icon_pangolin_logo : R.drawable.icon_gdt_logo_small);
            mAdLogoView.setVisibility(VISIBLE);
            int paddingDp2 = ScreenUtil.dp2px(2F);
            mAdLogoView.setPadding(isPangolin ? 0 : paddingDp2, isPangolin ? 0 : paddingDp2, isPangolin ? 0 : paddingDp2, isPangolin ? 0 : paddingDp2);
            mAdLogoView.setBackground(isPangolin ? null : ContextCompat.getDrawable(mAdLogoView.getContext(), R.drawable.shape_gdt_icon_bg));
        }
    }

    /**
     * 显示/隐藏封面
     */
    public void setCoverImgVisibility(boolean vis) {
        // The tips row is shown or hidden together with the cover.
        mAdImgCover.setVisibility(vis ? VISIBLE : GONE);
        setTipsLayoutVisibility(vis);
    }

    public void setDetailText(String text) {
        // Empty text keeps whatever text was there before but hides the view.
        if (!TextUtils.isEmpty(text)) {
            mDetailView.setText(text);
        }
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTipsLayoutVisibility(boolean vis) {
        mAdTipsLayout.setVisibility(vis ? VISIBLE : GONE);
    }

    /**
     * 广点通视频广告开始渲染
     */
    public void onGdtRenderStart() {
        // Returns without changes if any of the three views was not found in the layout.
        if (mAdImgCover == null || mAdContainer == null || mMediaView == null) {
            return;
        }
        mMediaView.setVisibility(VISIBLE);
        mAdImgCover.setVisibility(GONE);
        // INVISIBLE rather than GONE, so the container keeps its space in the layout while the
        // media view plays.
        mAdContainer.setVisibility(INVISIBLE);
        setTipsLayoutVisibility(false);
    }

    /**
     * 移除广告点击监听，设置为空
     */
    public void removeAdClickListener() {
        // Only the cover and detail views are cleared; listeners on other views are left as they
        // are.
        if (mAdImgCover != null) {
            mAdImgCover.setOnClickListener(null);
        }
        if (mDetailView != null) {
            mDetailView.setOnClickListener(null);
        }
    }

    public ADBanner getCpcAdBanner() {
        return mCpcAdBanner;
    }

}
