/*
 * Shows a list of video items as pager pages, each an inflated detail layout whose top cover image
 * is loaded with Fresco. The page container is captured in startUpdate so later calls can reach
 * the live page views directly. setVideoList rebinds the cover on the container child at index 1
 * before replacing the list, and removeExpressAds strips native express ad views from pages. Each
 * page carries its position as its view id, which destroyItem uses to find it again. A blank model
 * may be appended as a trailing placeholder and later removed.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;

public class VerticalPageAdapter extends PagerAdapter {

    /**
     * Internal copy of the items, and its size is the page count; setVideoList replaces its
     * contents rather than keeping the caller's list.
     */
    private List<VideoItemModel> videoList = new ArrayList<>();
    /**
     * Target size for the resized cover URL of non-ad items; loadCover reads it without a null
     * check, so a null value ends in the caught exception and no image.
     */
    private ResizeOptions resizeOptions;
    /**
     * Set on each startUpdate and null until the pager first updates, in which case
     * removeExpressAds and the rebind in insertExpressAd do nothing.
     */
    private ViewGroup pageContainer;

    public VerticalPageAdapter(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        pageContainer = container;
    }

    /**
     * Looks only two levels down: for each page, the first NativeExpressADView among its direct
     * children is removed without a layout request, and deeper ad views stay.
     */
    public void removeExpressAds() {
        if (pageContainer != null) {
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                View child = pageContainer.getChildAt(i);
                if (child != null && child instanceof ViewGroup) {
                    for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                        View grandChild = ((ViewGroup) child).getChildAt(j);
                        if (grandChild != null && grandChild instanceof NativeExpressADView) {
                            ((ViewGroup) child).removeViewInLayout(grandChild);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setVideoList(List<VideoItemModel> videoList, boolean hasPlaceholder) {
        // Null or empty input is ignored, leaving the current pages and items untouched.
        if (videoList == null || videoList.size() <= 0) {
            return;
        }
        // Must run before the list is cleared, since findExpressAdPosition inspects the old list
        // while the cover is bound from the new one.
        insertExpressAd(videoList);
        this.videoList.clear();
        this.videoList.addAll(videoList);
        if (hasPlaceholder) {
            // The placeholder is a blank VideoItemModel; removeTrailingPlaceholder later drops it
            // by checking isValidVideoModel on the last item.
            appendPlaceholder();
        }
        notifyDataSetChanged();
    }

    public void removeVideo(VideoItemModel video) {
        if (video != null && videoList != null) {
            // Removal matches by equals; an item that is not present still triggers a notify.
            videoList.remove(video);
            notifyDataSetChanged();
        }
    }

    private void insertExpressAd(List<VideoItemModel> videoList) {
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        // Example: if the old list holds a valid video at index 1, the position is -1 and nothing
        // is rebound; otherwise it is 1, and when the container has at least two children and the
        // new list has an index 1, that child's cover is reloaded from the new item.
        int expressAdPosition = findExpressAdPosition();
        if (pageContainer != null && expressAdPosition > 0 && pageContainer.getChildCount() > expressAdPosition && pageContainer.getChildAt(expressAdPosition) != null && pageContainer.getChildAt(expressAdPosition) instanceof ViewGroup) {
            if (ListUtils.isInRange(expressAdPosition, videoList)) {
                // Rebinding the live view matters because getItemPosition keeps the default, so
                // notifyDataSetChanged leaves already built pages in place with their old content.
                bindCover((ViewGroup) pageContainer.getChildAt(expressAdPosition), videoList.get(expressAdPosition));
            }
        }
    }

    public void removeTrailingPlaceholder() {
        // Only the last item is checked; a trailing item that is not a valid video model is taken
        // to be the placeholder.
        if (!ListUtils.isEmpty(videoList) && !videoList.get(videoList.size() - 1).isValidVideoModel()) {
            videoList.remove(videoList.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 1 when index 1 is out of range, null or not a valid video, and -1 otherwise.
     */
    private int findExpressAdPosition() {
        if (isValidVideoAt(1)) {
            return -1;
        }
        return 1;
    }

    public boolean isValidVideoAt(int index) {
        return ListUtils.isInRange(index, videoList) && (videoList.get(index) != null && videoList.get(index).isValidVideoModel());
    }

    public boolean isAdAt(int index) {
        // Uses the same type code loadCover checks to pick the ad cover URL.
        return ListUtils.isInRange(index, videoList) && (videoList.get(index) != null && videoList.get(index).getItemType() == 4);
    }

    private void appendPlaceholder() {
        videoList.add(new VideoItemModel());
    }

    @Override
    public int getCount() {
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is the page's root view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(container, position);
        // The position becomes the view id so destroyItem can find the page among the container's
        // children; the object argument there is not used.
        view.setId(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Removes only the first child whose id matches the position.
            if (container.getChildAt(i).getId() == position) {
                container.removeView(container.getChildAt(i));
                break;
            }
        }
    }

    private View createPageView(ViewGroup container, int position) {
        // Inflating without a parent drops the layout's own root params, so MATCH_PARENT is set
        // explicitly next.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_small_video_detail, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (videoList != null) {
            // Assumes position is within the list; get throws otherwise.
            VideoItemModel videoItemModel = videoList.get(position);
            if (videoItemModel != null) {
                loadCover((SimpleDraweeView) view.findViewById(R.id.small_video_top_cover), videoItemModel, R.drawable.shape_rect_black);
            }
        }
        return view;
    }

    /**
     * Builds a standalone full-size cover view that follows the same loadCover rules.
     */
    private View createCoverView(Context context, VideoItemModel model, int placeHolderResId) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadCover(view, model, placeHolderResId);
        return view;
    }

    /**
     * Reloads the first SimpleDraweeView directly inside the group, passing -1 so an empty URL
     * leaves the current image in place.
     */
    public void bindCover(ViewGroup viewGroup, VideoItemModel model) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i) instanceof SimpleDraweeView) {
                loadCover((SimpleDraweeView) viewGroup.getChildAt(i), model, -1);
                break;
            }
        }
    }

    /**
     * A placeHolderResId of -1 means no placeholder, so an empty cover URL then changes nothing.
     */
    private void loadCover(SimpleDraweeView view, VideoItemModel model, int placeHolderResId) {
        if (view == null || model == null) {
            return;
        }
        // Any exception in this block is caught and ignored, leaving the view as it was.
        try {
            String cover;
            // item type 4 is an ad item
            if (model.getItemType() == 4) {
                cover = AdUtil.getAdCoverUrl(model);
            } else {
                // The first cover URL wins when non-empty, otherwise the plain cover URL is used;
                // either is requested at the resize dimensions.
                cover = LoadImageUtil.getResizedUrl(TextUtils.isEmpty(model.getFirstCoverImgUrl()) ? model.getCoverImgUrl() : model.getFirstCoverImgUrl(),
                        resizeOptions.width, resizeOptions.height);
            }
            SLog.d("QuKan", "itemType:" + model.getItemType() + " adType:" + model.getAdFrom() + " url:" + cover);
            if (!TextUtils.isEmpty(cover)) {
                ScalingUtils.ScaleType scaleType;
                if (model.getItemType() == 4) {
                    scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                } else {
                    // Non-ad covers fill and crop only when the video ratio counts as full screen;
                    // other ratios are fitted whole inside the view.
                    if (VideoUtil.isFullScreenRatio(VideoUtil.getRatio(model.getVideoInfo()))) {
                        scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                    } else {
                        scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                    }
                }
                LoadImageUtil.loadImage(view, cover, placeHolderResId, ScreenUtil.dp2px(0), null, scaleType);
            } else if (placeHolderResId != -1){
                view.setActualImageResource(placeHolderResId);
            }
        } catch (Exception e) {
        }
    }
}
