/*
 * Inflates layout_ad_content into this ad container and keeps its parts: a small tips icon, and a
 * pop card with logo, title, close button, cover, watch and detail views. The setters fill the
 * card from ad data. The getters hand out the close, watch and detail views so callers can attach
 * click handling. startTranslateAnimation and showPopImmediately switch between icon and card:
 * while the card shows, the icon is gone, and once the card slides away, the icon returns.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * 小视频详情页弹出的内容广告：先显示小图标，再弹出广告卡片
 */
public class AdContentLayout extends NativeAdContainer implements IAdActionView {

    private SimpleDraweeView mTipsIcon;
    private View mPopView;
    private ImageView mLogoView;
    private TextView mTitleView;
    private View mCloseView;
    private SimpleDraweeView mCoverView;
    private TextView mWatchView;
    private TextView mDetailView;

    public AdContentLayout(Context context) {
        this(context, null);
    }

    public AdContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_ad_content, this, true);
        mTipsIcon = findViewById(R.id.ad_tips_icon);
        mPopView = findViewById(R.id.ad_pop);
        mLogoView = findViewById(R.id.ad_logo);
        mTitleView = findViewById(R.id.ad_title);
        mCloseView = findViewById(R.id.ad_close);
        mCoverView = findViewById(R.id.ad_cover);
        mWatchView = findViewById(R.id.ad_watch);
        mDetailView = findViewById(R.id.ad_detail);
    }

    public void setTipsIcon(String url) {
        LoadImageUtil.loadImage(mTipsIcon, url, 0);
    }

    /**
     * @param adFrom 广告来源，广点通的标识带底色
     */
    public void setLogoView(int adFrom, int drawableRes) {
        mLogoView.setImageResource(drawableRes);
        // Only adFrom 3 gets the shape_gdt_icon_bg background; any other value sets the background
        // to null, clearing one set earlier on this view.
        mLogoView.setBackground(adFrom == 3 ? ContextCompat.getDrawable(getContext(), R.drawable.shape_gdt_icon_bg) : null);
        mLogoView.setVisibility(VISIBLE);
    }

    public void setTitleText(String title) {
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setCoverImg(String url) {
        // An empty url leaves the current cover as it is and starts no load.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadImageUtil.loadImage(mCoverView, url, R.color.color_aaaaaa, 0, null, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void setCoverImgWidthHeight(int height, int width) {
        if (height > 0 && width > 0) {
            // The ratio is width over height, e.g. width 1280 and height 720 give 1.78; note that
            // the parameters take height first. A zero or negative size keeps the current ratio.
            mCoverView.setAspectRatio((float) width / height);
        }
    }

    @Override
    public void setDetailText(String text) {
        mDetailView.setText(text);
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public TextView getDetail() {
        return mDetailView;
    }

    public View getWatchView() {
        return mWatchView;
    }

    public View getCloseView() {
        return mCloseView;
    }

    /**
     * 弹出(show)或收起广告卡片
     */
    public void startTranslateAnimation(boolean show, long duration) {
        // Cancelling first stops a hide still in progress, whose end action would otherwise make
        // the icon visible again after the card is shown.
        mPopView.animate().cancel();
        if (show) {
            // The card starts one view width to the right, just past the edge, and slides in to 0.
            mPopView.setTranslationX(getWidth());
            mPopView.setVisibility(VISIBLE);
            mTipsIcon.setVisibility(GONE);
            mPopView.animate().translationX(0).setDuration(duration).start();
        } else {
            mPopView.animate().translationX(getWidth()).setDuration(duration).withEndAction(() -> {
                mPopView.setVisibility(INVISIBLE);
                mTipsIcon.setVisibility(VISIBLE);
            }).start();
        }
    }

    public void showPopImmediately() {
        mPopView.animate().cancel();
        mPopView.setTranslationX(0);
        mPopView.setVisibility(VISIBLE);
        mTipsIcon.setVisibility(GONE);
    }
}
