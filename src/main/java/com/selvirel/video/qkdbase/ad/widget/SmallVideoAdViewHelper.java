/*
 * Gathers the existing views of a small-video detail page into one object, built through Builder,
 * so ad binding code can fill them whatever the layout. The play area (itemView) takes content
 * added at runtime: a full-size cover image created on first use, and at most one video view.
 * Adding either one hides the loading indicator. Every setter does nothing for a view that was not
 * supplied.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * 小视频详情页全屏广告：把广告内容放进播放区(itemView)，标题、标识和操作按钮用页面上的控件
 */
public class SmallVideoAdViewHelper implements IAdActionView {

    /**
     * itemView, adDesLayout and detailView are public. The other views are private and are set
     * only through Builder.
     */
    public ViewGroup itemView;
    public View adDesLayout;
    public TextView detailView;
    private TextView titleView;
    private ImageView logoView;
    private View loadingProgressView;
    private ProgressBar downloadProgressBar;
    private TextView fromNameView;
    private SimpleDraweeView coverView;
    private View videoView;

    /**
     * Private, so instances come only from Builder.
     */
    private SmallVideoAdViewHelper() {
    }

    public void setItemClickListener(View.OnClickListener listener) {
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
    }

    public void setLogoView(int drawableRes) {
        if (logoView != null) {
            logoView.setImageResource(drawableRes);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    /**
     * 操作按钮的下载进度条铺满（未下载的广告按钮显示为整条）
     */
    public void setDownloadProgressFull() {
        if (downloadProgressBar != null) {
            // Sets progress to the bar's max, so a max of 100 gives 100.
            downloadProgressBar.setProgress(downloadProgressBar.getMax());
        }
    }

    public TextView getDetail() {
        return detailView;
    }

    /**
     * 播放区本身是 NativeAdContainer 时才能绑定广点通广告
     */
    public NativeAdContainer getNativeAdContainer() {
        // Returns null when the play area is another ViewGroup type, so callers must check the
        // result.
        return itemView instanceof NativeAdContainer ? (NativeAdContainer) itemView : null;
    }

    public void setCoverView(String url) {
        // Defaults to FIT_CENTER, unlike the CENTER_CROP used by the feed views.
        setCoverView(url, ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void setCoverView(String url, ScalingUtils.ScaleType scaleType) {
        // Without a play area or a URL nothing changes, and the loading view stays visible.
        if (itemView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Created once and reused: it stays attached and is only shown or hidden afterwards.
        if (coverView == null) {
            coverView = new SimpleDraweeView(itemView.getContext());
            // Added after the existing children, so it draws above them, and a video view added
            // later draws above the cover.
            itemView.addView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        coverView.setVisibility(View.VISIBLE);
        LoadImageUtil.loadImage(coverView, url, 0, 0, null, scaleType);
        hideLoading();
    }

    public void setCoverView(boolean visible) {
        if (coverView != null) {
            coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVideoView(View view) {
        if (itemView == null || view == null) {
            return;
        }
        // Drops the previous video first, so the play area holds one video view at a time.
        removeVideoView();
        // A view may have only one parent, so it is detached from its old parent before addView,
        // which would otherwise throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        videoView = view;
        itemView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hideLoading();
    }

    public void removeVideoView() {
        if (itemView != null && videoView != null) {
            itemView.removeView(videoView);
        }
        // Cleared even without itemView, so a later remove does not target a stale view.
        videoView = null;
    }

    @Override
    public void setDetailText(String text) {
        // Unlike FeedSmallPicAdView, empty text leaves the visibility unchanged.
        if (detailView != null) {
            detailView.setText(text);
        }
    }

    private void hideLoading() {
        if (loadingProgressView != null) {
            loadingProgressView.setVisibility(View.GONE);
        }
    }

    public static class Builder {

        /**
         * Each Builder wraps one helper, and build returns that same instance every time.
         */
        private final SmallVideoAdViewHelper helper = new SmallVideoAdViewHelper();

        /**
         * The add methods set fields directly, so their order does not matter and a repeated call
         * replaces the earlier view.
         */
        public Builder addItem(ViewGroup itemView) {
            helper.itemView = itemView;
            return this;
        }

        public Builder addTitleView(TextView view) {
            helper.titleView = view;
            return this;
        }

        public Builder addLogoView(ImageView view) {
            helper.logoView = view;
            return this;
        }

        public Builder addDetailView(TextView view) {
            helper.detailView = view;
            return this;
        }

        public Builder addLoadingProgressView(View view) {
            helper.loadingProgressView = view;
            return this;
        }

        public Builder addDownloadProgressBar(ProgressBar view) {
            helper.downloadProgressBar = view;
            return this;
        }

        public Builder addFromNameView(TextView view) {
            helper.fromNameView = view;
            return this;
        }

        public Builder addAdDesLayout(View view) {
            helper.adDesLayout = view;
            return this;
        }

        public SmallVideoAdViewHelper build() {
            // Fixes the source label to "广告" at build time, if that view was given.
            if (helper.fromNameView != null) {
                helper.fromNameView.setText("广告");
            }
            return helper;
        }
    }
}
