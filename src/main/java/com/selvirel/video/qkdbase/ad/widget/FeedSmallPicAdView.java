/*
 * Inflates layout_ad_small_pic into itself as a feed ad row. Being a NativeAdContainer, it can
 * take GDT ad binding directly. The constructors look up the child views once, and callers then
 * fill them through setters: title, source, the Pangolin or GDT logo, cover image and the detail
 * button. The detail button is reachable both as a view and through IAdActionView.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * 小图广告（视频详情页）：左图右文，CPC 广告由 SDK 的 ADBanner 展示
 */
public class FeedSmallPicAdView extends NativeAdContainer implements IAdActionView {

    /** 广告内容区，穿山甲在其上注册点击 */
    public final View itemView;
    /**
     * The CPC banner and the native content area live side by side, and which one is visible is
     * left to the caller (see FeedStripeAdView.setAdFrom).
     */
    private final ADBanner mCpcAdBanner;
    private final SimpleDraweeView mCoverView;
    private final TextView mTitleView;
    private final TextView mSourceView;
    private final ImageView mLogoView;
    private final TextView mDetailView;

    public FeedSmallPicAdView(Context context) {
        this(context, null);
    }

    public FeedSmallPicAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedSmallPicAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_ad_small_pic, this, true);
        // With attachToRoot true the inflated content is added to this view, so child 0 is the
        // layout's first view.
        itemView = getChildAt(0);
        mCpcAdBanner = findViewById(R.id.ad_cpc_banner);
        mCoverView = findViewById(R.id.ad_cover);
        mTitleView = findViewById(R.id.ad_title);
        mSourceView = findViewById(R.id.ad_source);
        mLogoView = findViewById(R.id.ad_logo);
        mDetailView = findViewById(R.id.ad_detail);
    }

    public ADBanner getCpcAdBanner() {
        return mCpcAdBanner;
    }

    public NativeAdContainer getNativeAdContainer() {
        // Returns this view itself, for binding code that asks for a container.
        return this;
    }

    public void setTitle(String title) {
        // Null becomes "", so the previous ad's title is cleared.
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setSource(String source) {
        // A missing source shows "广告".
        mSourceView.setText(TextUtils.isEmpty(source) ? "广告" : source);
    }

    public void showAdLogo(boolean isPangolin) {
        // false selects the GDT logo, and once shown the logo stays visible because nothing here
        // hides it.
        mLogoView.setImageResource(isPangolin ? R.drawable.icon_pangolin_logo : R.drawable.icon_gdt_logo_small);
        mLogoView.setVisibility(VISIBLE);
    }

    public void setCoverImg(String url) {
        // An empty URL leaves the previous cover in place.
        if (!TextUtils.isEmpty(url)) {
            LoadImageUtil.loadImage(mCoverView, url, R.color.color_aaaaaa, 0, null, ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public TextView getDetail() {
        return mDetailView;
    }

    @Override
    public void setDetailText(String text) {
        mDetailView.setText(text);
        // Empty text hides the button, so resetting with "" removes it.
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
