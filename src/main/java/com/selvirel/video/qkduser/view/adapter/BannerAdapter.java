/*
 * A pager adapter that builds one SimpleDraweeView per item when asked, adds it to the container
 * at full size and returns the view itself as the page key. isViewFromObject is therefore a plain
 * identity check, and destroyItem removes that same view. Clicks go, with their page index, to the
 * listener that BannerSlideShowView installs.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import java.util.List;

/**
 * "我的"页轮播图的页面: 每页一张图, 点击交给轮播控件
 */
public class BannerAdapter extends PagerAdapter {

    private final Context context;
    private final List<LoopPicItem> items;
    private BannerSlideShowView.OnPageItemClickListener onSlideClickListener;

    public BannerAdapter(Context context, List<LoopPicItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnSlideClickListener(BannerSlideShowView.OnPageItemClickListener listener) {
        onSlideClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView slide = new SimpleDraweeView(context);
        slide.setImageURI(LoadImageUtil.getUri(items.get(position).getPic()));
        // The click reports the position captured when the page was built, and it reads the
        // listener at click time, so a listener set after the page exists still receives it.
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSlideClickListener != null) {
                    onSlideClickListener.onPageItemClick(v, position);
                }
            }
        });
        container.addView(slide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
