/*
 * Binds one ad row in a list, looking up each ad_* view once in the constructor; a field stays
 * null when the row's layout lacks that view. adFrom picks what is shown: 1 shows the ADBanner and
 * hides the native content, and any other value does the reverse. For a video ad, 3 shows the
 * MediaView and other values show the video container. Every setter goes through setVisible or a
 * null check, so one holder serves layouts that carry only some of these views, and a recycled row
 * is reset by setting each state explicitly.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * 列表里的广告行：CPC 广告放进 ADBanner，穿山甲/广点通广告填进原生控件(ad_* id)；没有广告控件的行各方法不做事
 */
public abstract class AdBaseViewHolder extends BaseViewHolder implements IAdActionView {

    /**
     * findViewById returns null when the inflated layout has no view with that id, so every view
     * field here may be null.
     */
    private final ADBanner adBanner;
    private final View nativeContent;
    private final SimpleDraweeView coverView;
    private final ViewGroup videoContainer;
    private final MediaView mediaView;
    private final TextView titleView;
    private final TextView sourceView;
    private final ImageView logoView;
    private final TextView detailView;
    private final View closeView;

    public AdBaseViewHolder(View view) {
        super(view);
        adBanner = view.findViewById(R.id.ad_cpc_banner);
        nativeContent = view.findViewById(R.id.ad_native_container);
        coverView = view.findViewById(R.id.ad_cover);
        videoContainer = view.findViewById(R.id.ad_video_container);
        mediaView = view.findViewById(R.id.ad_media);
        titleView = view.findViewById(R.id.ad_title);
        sourceView = view.findViewById(R.id.ad_source);
        logoView = view.findViewById(R.id.ad_logo);
        detailView = view.findViewById(R.id.ad_detail);
        closeView = view.findViewById(R.id.ad_close);
    }

    public ADBanner getAdBanner() {
        return adBanner;
    }

    /**
     * CPC(1) 的广告在 ADBanner 里，其他来源用原生控件
     */
    public void setAdFrom(int adFrom) {
        // For example, adFrom 1 makes the banner VISIBLE and the native content GONE, and 2 does
        // the opposite. Both are always set so a recycled row never keeps the previous ad's
        // layout.
        setVisible(adBanner, adFrom == 1);
        setVisible(nativeContent, adFrom != 1);
    }

    /**
     * @param isVideo 视频广告：广点通在 MediaView 里播，穿山甲在视频容器里播
     */
    public void setAdFrom(int adFrom, boolean isVideo) {
        setAdFrom(adFrom);
        // Order matters: setAdFrom(adFrom) sets the outer containers first, then at most one video
        // view is shown. With (3, true) the MediaView is VISIBLE and the container GONE; with
        // isVideo false both are GONE.
        setVisible(mediaView, isVideo && adFrom == 3);
        setVisible(videoContainer, isVideo && adFrom != 3);
    }

    public void setContentVisibility(boolean bannerVisible, boolean coverVisible) {
        // Touches only the banner and the cover, so calling it after setAdFrom can leave the
        // banner shown alongside the native content.
        setVisible(adBanner, bannerVisible);
        setVisible(coverView, coverVisible);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            // Null maps to an empty string, so the previous ad's title is always replaced.
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public void setSource(String source) {
        if (sourceView != null) {
            sourceView.setText(source);
            // The text is set even when empty, and then the view is hidden so an empty source
            // takes no space.
            setVisible(sourceView, !TextUtils.isEmpty(source));
        }
    }

    public void showAdLogo(boolean isPangolin) {
        showAdLogo(isPangolin, true);
    }

    public void showAdLogo(boolean isPangolin, boolean visible) {
        if (logoView != null) {
            // The logo image is set even when visible is false.
            logoView.setImageResource(isPangolin ? R.drawable.icon_pangolin_logo : R.drawable.icon_gdt_logo_small);
            setVisible(logoView, visible);
        }
    }

    public void showCloseView(boolean visible) {
        setVisible(closeView, visible);
    }

    public void showDetailView(boolean visible) {
        setVisible(detailView, visible);
    }

    @Override
    public void setDetailText(String text) {
        if (detailView != null) {
            detailView.setText(text);
        }
    }

    /**
     * 操作按钮状态：activated 高亮，selected 为另一套样式
     */
    public void updateActionState(boolean highlighted, boolean selected) {
        if (detailView != null) {
            detailView.setActivated(highlighted);
            detailView.setSelected(selected);
        }
    }

    public void setCoverImg(String url) {
        // An empty url leaves the current image in place instead of clearing it. Loading uses a
        // color placeholder and center crop.
        if (coverView != null && !TextUtils.isEmpty(url)) {
            LoadImageUtil.loadImage(coverView, url, R.color.color_aaaaaa, 0, null, ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setVideoView(View view) {
        if (videoContainer == null || view == null) {
            return;
        }
        // A View may have only one parent, and addView throws IllegalStateException otherwise. The
        // view is therefore detached from its current parent first, for example another recycled
        // row.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Empties the container so it holds only this one video view.
        videoContainer.removeAllViews();
        videoContainer.addView(view);
    }

    public TextView getDetail() {
        return detailView;
    }

    public NativeAdContainer getNativeAdContainer() {
        // Returns null when the native content is missing or is not a NativeAdContainer.
        return nativeContent instanceof NativeAdContainer ? (NativeAdContainer) nativeContent : null;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getCoverView() {
        return coverView;
    }

    protected View getNativeContent() {
        return nativeContent;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Uses GONE rather than INVISIBLE so hidden views take no layout space; null views are
            // skipped.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
