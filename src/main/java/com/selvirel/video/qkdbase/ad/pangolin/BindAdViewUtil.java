/*
 * Binds TTFeedOb native ads into the app's ad holders and layouts, with one public binder for each
 * kind of view. Most binders follow the same path. They store the ad on the item model when one is
 * passed, then pick a cover image or the ad's own view from the image mode and label the action
 * button from the interaction type. They then report the impression through ReportUtil, split the
 * views into click and creative lists, and hand those lists to registerInteractionListener. Shared
 * private helpers turn the ad's video callbacks into OnAdVideoPlayListener calls, and its download
 * callbacks into button text, downloading flags and download reports. getCoverImageUrl uses the
 * same image rule without touching any view.
 */
package com.selvirel.video.qkdbase.ad.pangolin;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.ttshell.sdk.api.TTDrawFeedOb;
import com.ttshell.sdk.api.TTFeedOb;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.model.TTObImage;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class BindAdViewUtil {

    /**
     * Binds a feed ad into a short-video feed cell, with position "3" for reports and plot
     * SMALL_VIDEO_FEED for download reports. holder, itemModel and ab are used without null
     * checks, so all three must be non-null. The download listener is stored in downloadListeners
     * under this holder, so when the holder is later bound to another ad, the listener of the
     * earlier ad stops updating it.
     */
    public static void bindSmallVideoFeedAd(VideoItemModel itemModel, AdSmallVideoHolder holder, Map<IAdActionView, TTObAppDownloadListener> downloadListeners, TTFeedOb ab, String slotId, String extra) {
        // Removes any click listener left on the reused row, so an earlier binding's listener does
        // not also fire alongside the views registered with the ad below.
        holder.itemView.setOnClickListener(null);
        // Ties the ad to the item and resets the downloading flag; the download callbacks set the
        // flag again once progress arrives.
        itemModel.setAdData(ab);
        itemModel.setDownloading(false);
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();
        String imgUrl = null;
        // Modes 2, 3, 4 and 16 show a cover image, and modes 5 and 15 show the ad's own view. Any
        // other mode leaves the holder untouched, and imgUrl stays null in the report.
        switch (ab.getImageMode()) {
            case 2:
            case 3:
                // Starts from the icon URL, or an empty string without an icon, and is overwritten
                // by the first image's URL when the list has a non-null first entry. For example,
                // an ad with an icon and an empty image list ends up with the icon URL.
                imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        imgUrl = image.getImageUrl();
                    }
                }
                holder.setCoverImg(imgUrl);
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setContentVisibility(false, true);
                break;
            // The view from getObView goes into the holder, and setAdFrom gets true here instead
            // of false. imgUrl stays null, so the impression report carries no image for these
            // modes.
            case 5:
            case 15:
                    holder.setVideoView(ab.getObView());
                    holder.setSource("");
                    holder.setAdFrom(2, true);
                    holder.setContentVisibility(false, false);
                    CrashHelper.log("set pangolin small feed video ad");
                break;
            case 4:
            case 16:
                // Precondition: for modes 4 and 16 the image list must hold a non-null first
                // entry, since it is read and cast without a size or null check.
                imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                holder.setCoverImg(imgUrl);
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setContentVisibility(false, true);
                break;
        }
        // Interaction type 4 is the only one treated as a download. It sets isDownloadAction and
        // attaches the download listener that later rewrites the button text. Types 2, 3 and 5 get
        // a fixed details label, and other types leave the label as it was.
        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                holder.setDetailText("点击下载");
                bindAppDownloadListener(holder, ab, downloadListeners, itemModel, AdConstants.AdPlot.SMALL_VIDEO_FEED);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
        }
        // The impression is reported at bind time, not from the ad's show callback. The download
        // flag is "0" for download ads and "1" otherwise, and item position and brush come from
        // the item model as strings.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                .setPosition("3").setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null).setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(String.valueOf(itemModel.getAdBrush())).setFromEx(extra));
        holder.setTitle(AdUtil.getAdTitle(ab));
        holder.showAdLogo(true, true);
        holder.showCloseView(false);
        holder.showDetailView(true);
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // For download ads the detail button is the creative view, and the row, title and cover
        // are plain click views; for other ads the roles swap, with the whole row as the creative
        // view. Creative clicks are reported with click position "1" and plain clicks with "2" by
        // the callbacks in registerInteractionListener.
        if (isDownloadAction) {
            clickViews.add(holder.itemView);
            creativeViews.add(holder.getDetail());
            clickViews.add(holder.getTitleView());
            clickViews.add(holder.getCoverView());
        } else {
            clickViews.add(holder.getDetail());
            clickViews.add(holder.getTitleView());
            clickViews.add(holder.getCoverView());
            creativeViews.add(holder.itemView);
        }
        // itemView is cast to ViewGroup, so the holder's root view must be one; the same position
        // "3" is captured for every later click report.
        registerInteractionListener((ViewGroup) holder.itemView, creativeViews, clickViews, ab, "3", slotId, String.valueOf(itemModel.getAdItemPosition()), String.valueOf(itemModel.getAdBrush()), isDownloadAction);
    }

    /**
     * 绑定短视频单视频的广告
     */
    public static void bindSmallVideoDrawAd(VideoItemModel itemModel, SmallVideoAdViewHelper incentiveAdHelper, TTDrawFeedOb ab, String slotId, String extra) {
        // Drops any item click listener the helper kept from an earlier binding before the ad's
        // own registration is set up.
        incentiveAdHelper.setItemClickListener(null);
        ab.setCanInterruptVideoPlay(false);
        // Stores the ad on the item and clears its downloading flag before any download callback
        // can set it again.
        itemModel.setAdData(ab);
        itemModel.setDownloading(false);
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();
        incentiveAdHelper.setTitle(AdUtil.getAdTitle(ab));
        incentiveAdHelper.setLogoView(R.drawable.icon_pangolin_logo);//设置广告logo
        incentiveAdHelper.setDownloadProgressFull();
        // Only modes 5 and 15 put the ad's view into the helper; for other modes this method sets
        // no cover or view at all.
        if (ab.getImageMode() == 5 || ab.getImageMode() == 15) {
            incentiveAdHelper.setVideoView(ab.getObView());
        }
        // When the ad's video starts playing, the helper's cover is hidden. Load and stop events
        // are ignored on this page.
        setVideoPlayListener(ab, new OnAdVideoPlayListener() {
            @Override
            public void onVideoStart() {
                incentiveAdHelper.setCoverView(false);
            }

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoStop() {

            }
        });
        // Same labelling as the feed binders, but the download listener is attached without a
        // listener map, so its isActive check always passes. Download reports use the
        // SMALL_VIDEO_DETAIL plot position unless the item is a lock-screen ad.
        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                incentiveAdHelper.setDetailText("点击下载");
                bindAppDownloadListener(incentiveAdHelper, ab, null, itemModel, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
                break;
            case 2:
            case 3:
            case 5:
                incentiveAdHelper.setDetailText("查看详情");
                break;
        }
        // Uses position "4" and sets no image, since this binder never resolves a cover URL.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setDownload(isDownloadAction ? "0" : "1")
                .setPosition("4").setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null).setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(String.valueOf(itemModel.getAdBrush())).setFromEx(extra));
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // detailView and itemView are fields of the helper that may be null, so each is added only
        // when present. Which list each goes into follows the same download rule as the other
        // binders.
        if (isDownloadAction) {
            if (incentiveAdHelper.detailView != null) {
                creativeViews.add(incentiveAdHelper.detailView);
            }
            if (incentiveAdHelper.itemView != null) {
                clickViews.add(incentiveAdHelper.itemView);
            }
        } else {
            if (incentiveAdHelper.detailView != null) {
                clickViews.add(incentiveAdHelper.detailView);
            }
            if (incentiveAdHelper.itemView != null) {
                creativeViews.add(incentiveAdHelper.itemView);
            }
        }
        registerInteractionListener(incentiveAdHelper.itemView, creativeViews, clickViews, ab, "4", slotId, String.valueOf(itemModel.getAdItemPosition()), String.valueOf(itemModel.getAdBrush()), isDownloadAction);
    }

    /**
     * 绑定信息流广告
     */
    public static void bindFeedAd(VideoItemModel itemModel, AdListViewHolder holder, Map<IAdActionView, TTObAppDownloadListener> downloadListeners, TTFeedOb ab, String slotId, OnAdVideoPlayListener listener, String extra) {
        // A missing holder or row view makes the whole call a no-op: nothing is stored on the
        // item, reported or registered.
        if (holder == null || holder.itemView == null) {
            return;
        }
        holder.itemView.setOnClickListener(null);
        itemModel.setAdData(ab);
        itemModel.setDownloading(false);
        // Wraps the caller's listener so that a null listener is allowed. Through
        // setVideoPlayListener, the ad's start, pause-or-error and load events reach it as
        // onVideoStart, onVideoStop and onVideoLoad.
        setVideoPlayListener(ab, new OnAdVideoPlayListener() {
            @Override
            public void onVideoLoad() {
                if (listener != null) {
                    listener.onVideoLoad();
                }
            }

            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onVideoStop() {
                if (listener != null) {
                    listener.onVideoStop();
                }
            }
        });
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();
        String imgUrl = null;
        switch (ab.getImageMode()) {
            case 2:
            case 3:
            case 5:
                // Mode 5 gets the ad's video view and content type 2 only when the item is not a
                // lock-screen ad. A lock-screen mode-5 ad continues into the image path below,
                // like modes 2 and 3. Mode 15 is not listed, so it sets neither a view nor a
                // content type here.
                if (ab.getImageMode() == 5 && !itemModel.isLockScreenAd()) {
                    holder.setVideoView(ab.getObView());
                    holder.setSource("");
                    holder.setAdFrom(2, true);
                    holder.setContentVisibility(false, false);
                    itemModel.setAdContentType(2);
                    CrashHelper.log("set pangolin feed video ad");
                    break;
                }
                imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        imgUrl = image.getImageUrl();
                    }
                }
                holder.setCoverImg(imgUrl);
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setContentVisibility(false, true);
                itemModel.setAdContentType(1);
                break;
            // Content type 1 is set on every image path and 2 only on the video path above.
            case 4:
            case 16:
                imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                holder.setCoverImg(imgUrl);
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setContentVisibility(false, true);
                itemModel.setAdContentType(1);
                break;
        }
        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                holder.setDetailText("点击下载");
                bindAppDownloadListener(holder, ab, downloadListeners, itemModel, AdConstants.AdPlot.VIDEO_FEED);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
        }
        // Both this report and the registration below switch position from "1" to "7" for
        // lock-screen items, and so do the download reports, so all three stay in step.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                .setPosition(itemModel.isLockScreenAd() ? "7" : "1").setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null).setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(String.valueOf(itemModel.getAdBrush())).setFromEx(extra));
        holder.setTitle(AdUtil.getAdTitle(ab));
        holder.showAdLogo(true, false);
        holder.showCloseView(false);
        holder.showDetailView(true);
        AdUtil.prepareAdView(holder.getAdView());
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        if (isDownloadAction) {
            creativeViews.add(holder.getDetail());
            clickViews.add(holder.itemView);
            // When itemView is a ViewGroup with a non-null first child, that child joins the same
            // list as itemView. Taps landing on it are then handled with the same role as taps on
            // the row.
            if (holder.itemView instanceof ViewGroup && ((ViewGroup) holder.itemView).getChildCount() > 0 && ((ViewGroup) holder.itemView).getChildAt(0) != null) {
                clickViews.add(((ViewGroup) holder.itemView).getChildAt(0));
            }
        } else {
            clickViews.add(holder.getDetail());
            creativeViews.add(holder.itemView);
            if (holder.itemView instanceof ViewGroup && ((ViewGroup) holder.itemView).getChildCount() > 0 && ((ViewGroup) holder.itemView).getChildAt(0) != null) {
                creativeViews.add(((ViewGroup) holder.itemView).getChildAt(0));
            }
        }
        registerInteractionListener((ViewGroup) holder.itemView, creativeViews, clickViews, ab, itemModel.isLockScreenAd() ? "7" : "1", slotId, String.valueOf(itemModel.getAdItemPosition()), String.valueOf(itemModel.getAdBrush()), isDownloadAction);
    }

    /**
     * Binds a feed ad into a small-picture card that has no item model, so item position and brush
     * are reported as null and download state shows only in the button text. An invalid ad is not
     * bound at all; only an error report with position "2" is sent.
     */
    public static void bindSmallPicAd(TTFeedOb ab, FeedSmallPicAdView holder, String slotId, String extra) {
        if (AdUtil.isAdValid(ab)) {
            holder.setTitle(AdUtil.getAdTitle(ab));
            holder.showAdLogo(true);
            String imgUrl = null;
            boolean isDownloadAction = false;
            int interactionType = ab.getInteractionType();

            switch (ab.getImageMode()) {
                case 2:
                case 3:
                    imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                    if (ListUtils.isValidIndex(0, ab.getImageList())) {
                        TTObImage image = ab.getImageList().get(0);
                        if (image != null) {
                            imgUrl = image.getImageUrl();
                        }
                    }
                    holder.setSource("");
                    holder.setCoverImg(imgUrl);
                    break;
                // Mode 5 uses the icon as the cover, passing null when there is none, and leaves
                // imgUrl null, so the impression report has no image. Mode 15 is not handled in
                // this switch.
                case 5:
                    holder.setSource("");
                    holder.setCoverImg(ab.getIcon() != null ? ab.getIcon().getImageUrl() : null);
                    break;
                case 4:
                case 16:
                    holder.setSource("");
                    imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                    holder.setCoverImg(imgUrl);
                    break;
            }

            switch (interactionType) {
                case 4:
                    isDownloadAction = true;
                    holder.setDetailText("点击下载");
                    // With both the listener map and the item model null, the listener always
                    // counts as active and sets no downloading flag. Its download reports use the
                    // SMALL_VIDEO_DETAIL plot position.
                    bindAppDownloadListener(holder, ab, null, null, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
                    break;
                case 2:
                case 3:
                case 5:
                    holder.setDetailText("查看详情");
                    break;
            }

            ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                    .setPosition("2").setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                    .setSource(ab != null ? ab.getSource() : null).setItemPosition(null)
                    .setBrush(null).setFromEx(extra));
            // 注册点击和creative事件
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();

            // itemView is cast to ViewGroup when added, so the card's root must be a ViewGroup
            // even though the list accepts any View.
            if (isDownloadAction) {
                creativeViews.add(holder.getDetail());
                clickViews.add((ViewGroup) holder.itemView);
            } else {
                clickViews.add(holder.getDetail());
                creativeViews.add((ViewGroup) holder.itemView);
            }

            registerInteractionListener((ViewGroup) holder.itemView, creativeViews, clickViews, ab, "2", slotId, null, null, isDownloadAction);
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("2").setSlotId(slotId)
                    .setErrorMsg("ttFeedAd is not Valid").setItemPosition(null).setFromEx(extra));
        }
    }

    /**
     * Binds a feed ad into an AdVideoLayout, writing the action text either into a separate tips
     * view or into the layout's own detail button. A null layout makes this a no-op, while
     * itemModel and ab must be non-null. The plot decides the report position for impressions,
     * clicks and downloads.
     */
    public static void bindVideoLayoutAd(AdConstants.AdPlot plot, VideoItemModel itemModel, AdVideoLayout layout, boolean isTipsLayout, LinearLayout tipsLayout, TextView tipsTextView, TTFeedOb ab, String slotId, OnAdVideoPlayListener listener, String extra) {
        if (layout == null) {
            return;
        }
        itemModel.setAdData(ab);
        itemModel.setDownloading(false);
        layout.setTitle(AdUtil.getAdTitle(ab));

        if (isTipsLayout && tipsLayout != null) {
            // An empty listener still makes tipsLayout clickable on Android. tipsLayout itself
            // goes into neither registration list, so taps on it are not reported as ad clicks.
            tipsLayout.setOnClickListener(v -> {

            });
        }
        if (layout.getLogoView() != null) {
            layout.getLogoView().setVisibility(View.VISIBLE);
        }
        // Hides the tips layout once the ad's video starts playing; the other video events are
        // ignored.
        setVideoPlayListener(ab, new OnAdVideoPlayListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoStart() {
                if (layout != null) {
                    layout.setTipsLayoutVisibility(false);
                }
            }

            @Override
            public void onVideoStop() {

            }
        });
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();
        String imgUrl = null;

        // Image modes start a countdown from AdManager2's end-ad close time, read when binding.
        // Mode 5 instead uses a fixed value of 15. The content type becomes 1 for images and 2 for
        // video, as in bindFeedAd.
        switch (ab.getImageMode()) {
            case 2:
            case 3:
                imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        imgUrl = image.getImageUrl();
                    }
                }
                layout.setCoverImg(imgUrl);
                layout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                layout.startCountdownTime();
                itemModel.setAdContentType(1);
                break;
            // The countdown is hidden first but still set and started afterwards, and the cover is
            // hidden so that the ad's video view is what shows.
            case 5:
                layout.hideCountdownTime();
                layout.setCoverImgVisibility(false);
                layout.setCountdownTime(15);
                layout.setVideoView(ab.getObView());
                layout.startCountdownTime();
                itemModel.setAdContentType(2);
                break;
            case 4:
            case 16:
                imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                layout.setCoverImg(imgUrl);
                layout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                layout.startCountdownTime();
                itemModel.setAdContentType(1);
                break;
        }

        // Each type writes its label either into tipsTextView, showing the tips layout, or into
        // the layout's detail button, hiding the tips layout. Other types leave both the label and
        // the tips layout visibility unchanged.
        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                if (isTipsLayout) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("点击下载");
                    }
                    layout.setTipsLayoutVisibility(true);
                } else {
                    layout.setTipsLayoutVisibility(false);
                    layout.setDetailText("点击下载");
                }
                // Uses the layout-specific download listener, because its progress text has to go
                // to the same place as the label chosen above: tipsTextView or the detail button.
                bindVideoLayoutDownloadListener(ab, layout, isTipsLayout, tipsTextView, itemModel, plot);
                break;
            case 2:
            case 3:
                if (isTipsLayout) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("查看详情");
                    }
                    layout.setTipsLayoutVisibility(true);
                } else {
                    layout.setTipsLayoutVisibility(false);
                    layout.setDetailText("查看详情");
                }
                break;
            // Type 5 matches types 2 and 3 except that it also makes tipsTextView visible.
            case 5:
                if (isTipsLayout) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("查看详情");
                        tipsTextView.setVisibility(View.VISIBLE);
                    }
                    layout.setTipsLayoutVisibility(true);
                } else {
                    layout.setTipsLayoutVisibility(false);
                    layout.setDetailText("查看详情");
                }
                break;
        }
        // The position from getReportPosition(plot) is reused unchanged for the click reports in
        // registerInteractionListener.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                .setPosition(AdUtil.getReportPosition(plot)).setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null).setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(String.valueOf(itemModel.getAdBrush())).setFromEx(extra));
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // A non-null tipsTextView is made visible and registered even when isTipsLayout is false,
        // in the same role as the detail button: creative for downloads, plain click otherwise.
        // The layout itself is the container and takes the opposite role.
        if (isDownloadAction) {
            if (tipsTextView != null) {
                tipsTextView.setVisibility(View.VISIBLE);
                creativeViews.add(tipsTextView);
            }
            creativeViews.add(layout.getDetail());
            clickViews.add(layout);
        } else {
            if (tipsTextView != null) {
                tipsTextView.setVisibility(View.VISIBLE);
                clickViews.add(tipsTextView);
            }
            clickViews.add(layout.getDetail());
            creativeViews.add(layout);
        }
        registerInteractionListener(layout, creativeViews, clickViews, ab, AdUtil.getReportPosition(plot), slotId, String.valueOf(itemModel.getAdItemPosition()), String.valueOf(itemModel.getAdBrush()), isDownloadAction);
    }

    /**
     * Binds a feed ad into the personal-page layout. With no item model, no downloading flag or
     * content type is recorded, and the impression report carries no item position, brush or extra
     * field. A null layout makes the call a no-op.
     */
    public static void bindPersonalAd(AdPersonalLayout layout, TTFeedOb ab, String slotId) {
        if (layout == null) {
            return;
        }

        layout.setTitle(AdUtil.getAdTitle(ab));
        layout.showAdLogo(true);
        // As in bindVideoLayoutAd, the tips layout is hidden as soon as the ad's video starts.
        setVideoPlayListener(ab, new OnAdVideoPlayListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoStart() {
                if (layout != null) {
                    layout.setTipsLayoutVisibility(false);
                }
            }

            @Override
            public void onVideoStop() {

            }
        });
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();
        String imgUrl = null;

        // Mode 5 hides the cover and places the ad's video view; modes 2, 3, 4 and 16 set a cover
        // image by the same rules as the other binders.
        switch (ab.getImageMode()) {
            case 2:
            case 3:
                imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        imgUrl = image.getImageUrl();
                    }
                }
                layout.setCoverImg(imgUrl);
                break;
            case 5:
                layout.setCoverImgVisibility(false);
                layout.setVideoView(ab.getObView());
                break;
            case 4:
            case 16:
                imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                layout.setCoverImg(imgUrl);
                break;
        }

        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                layout.setDetailText("点击下载");
                // With a null map and a null item model, the listener's isActive check always
                // passes. Its download reports use the PERSONAL plot position.
                bindAppDownloadListener(layout, ab, null, null, AdConstants.AdPlot.PERSONAL);
                break;
            case 2:
            case 3:
            case 5:
                layout.setDetailText("查看详情");
                break;
        }

        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                .setPosition(AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL)).setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null));
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        if (isDownloadAction) {
            creativeViews.add(layout.getDetail());
            clickViews.add(layout);
        } else {
            clickViews.add(layout.getDetail());
            creativeViews.add(layout);
        }
        // itemPosition and brush are passed as null, so the click reports leave those fields unset
        // too.
        registerInteractionListener(layout, creativeViews, clickViews, ab, AdUtil.getReportPosition(AdConstants.AdPlot.PERSONAL), slotId, null, null, isDownloadAction);
    }

    /**
     * Binds a feed ad into a content card and reports outcomes through the optional
     * OnContentAdActionListener. An invalid ad calls onAdFailed when a listener is given, sends an
     * error report with position "8" and binds nothing.
     */
    public static void bindContentAd(VideoItemModel itemModel, AdContentLayout layout, TTFeedOb ab, String slotId, String extra, OnContentAdActionListener listener) {
        if (!AdUtil.isAdValid(ab)) {
            if (listener != null) {
                listener.onAdFailed();
            }
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("8").setSlotId(slotId)
                    .setErrorMsg("ttFeedAd is not Valid").setItemPosition(null).setFromEx(extra));
            return;
        }
        String title = AdUtil.getAdTitle(ab);
        layout.setTitleText(title);
        layout.setLogoView(2, R.drawable.icon_pangolin_logo);
        // Reads the item's id for the watch view, so itemModel must be non-null whenever the ad is
        // valid.
        AdUtil.bindWatchView(layout.getWatchView(), itemModel.getId(), title);
        // The close view only forwards to onAdClose; the card is not hidden or removed here, so
        // the listener must handle that.
        layout.getCloseView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();
        String imgUrl = null;

        switch (ab.getImageMode()) {
            case 2:
            case 3:
                imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        imgUrl = image.getImageUrl();
                    }
                }
                layout.setCoverImg(imgUrl);
                break;
            // Mode 5 shows the icon, or passes null without one, and leaves imgUrl null for the
            // impression report.
            case 5:
                layout.setCoverImg(ab.getIcon() != null ? ab.getIcon().getImageUrl() : null);
                break;
            case 4:
            case 16:

                imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                layout.setCoverImg(imgUrl);
                break;
        }

        // Download ads start here with the label 立即下载, the same text the download listener writes
        // back on idle.
        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                layout.setDetailText("立即下载");
                bindAppDownloadListener(layout, ab, null, null, AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
                break;
            case 2:
            case 3:
            case 5:
                layout.setDetailText("查看详情");
                break;
        }
        // Item position comes from the model, but brush is reported as null; the registration
        // below passes null for both, so click reports carry neither.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                .setPosition("8").setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null).setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(null).setFromEx(extra));
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        if (isDownloadAction) {
            creativeViews.add(layout.getDetail());
            clickViews.add(layout);
        } else {
            clickViews.add(layout.getDetail());
            creativeViews.add(layout);
        }
        registerInteractionListener(layout, creativeViews, clickViews, ab, "8", slotId, null, null, isDownloadAction);
    }

    /**
     * Binds a feed ad into a stripe view, which serves as both the container and one of the
     * registered views. Invalid ads only produce an error report with position "10". Valid ones
     * get the setAdFrom(2) call, a title, logo, cover and label, and are then reported and
     * registered with position "10".
     */
    public static void bindStripeAd(VideoItemModel itemModel, FeedStripeAdView holder, TTFeedOb ab, String slotId, String extra) {
        if (!AdUtil.isAdValid(ab)) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("10").setSlotId(slotId)
                    .setErrorMsg("ttFeedAd is not Valid").setItemPosition(null).setFromEx(extra));
            return;
        }
        holder.setAdFrom(2);
        holder.setTitle(AdUtil.getAdTitle(ab));
        holder.showAdLogo(true);
        String imgUrl = null;
        boolean isDownloadAction = false;
        int interactionType = ab.getInteractionType();

        // Same cover rules as bindContentAd: mode 5 shows the icon without setting imgUrl, and
        // modes 4 and 16 need a non-null first image.
        switch (ab.getImageMode()) {
            case 2:
            case 3:
                imgUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        imgUrl = image.getImageUrl();
                    }
                }
                holder.setCoverImg(imgUrl);
                break;
            case 5:
                holder.setCoverImg(ab.getIcon() != null ? ab.getIcon().getImageUrl() : null);
                break;
            case 4:
            case 16:
                imgUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                holder.setCoverImg(imgUrl);
                break;
        }

        switch (interactionType) {
            case 4:
                isDownloadAction = true;
                holder.setDetailText("立即下载");
                bindAppDownloadListener(holder, ab, null, null, AdConstants.AdPlot.VIDEO_STRIPE);
                break;
            case 2:
            case 3:
            case 5:
                holder.setDetailText("查看详情");
                break;
        }

        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setImg(imgUrl).setDownload(isDownloadAction ? "0" : "1")
                .setPosition("10").setSlotId(slotId).setTitle(ab != null ? ab.getTitle() : null)
                .setSource(ab != null ? ab.getSource() : null).setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(null).setFromEx(extra));
        // 注册点击和creative事件
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();

        // The stripe view and its detail button swap roles depending on whether the ad is a
        // download.
        if (isDownloadAction) {
            creativeViews.add(holder.getDetail());
            clickViews.add(holder);
        } else {
            clickViews.add(holder.getDetail());
            creativeViews.add(holder);
        }

        registerInteractionListener(holder, creativeViews, clickViews, ab, "10", slotId, null, null, isDownloadAction);

    }

    // 注册点击和creative事件
    private static void registerInteractionListener(ViewGroup container, List<View> creativeViews, List<View> clickViews, TTFeedOb ab, String position, String slotId, String itemPosition, String brush, boolean isDownloadAction) {
        //设置注册容器和事件监听
        ab.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeOb.ObInteractionListener() {
            // Impressions are already reported when binding, so this callback only logs, and only
            // when AdConstants.isDebug is set.
            @Override
            public void onObShow(TTNativeOb ad) {
                if (AdConstants.isDebug) {
                    if (ad != null) {
                        SLog.d("PangolinAdManager", "onADExposed title:" + ad.getTitle() + " desc:" + ad.getDescription());
                    }
                }
            }

            // Plain click callback: posts an AdClickEvent on the default EventBus and reports the
            // click with click position "2". It uses the position, slot, item position and brush
            // captured at registration.
            @Override
            public void onObClicked(View view, TTNativeOb ad) {
                if (AdConstants.isDebug) {
                    if (ad != null) {
                        SLog.d("PangolinAdManager", "onADClicked title:" + ad.getTitle() + " desc:" + ad.getDescription());
                    }
                }
                EventBus.getDefault().post(new AdClickEvent());
                ReportUtil.reportAdClick(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setDownload(isDownloadAction ? "0" : "1")
                        .setPosition(position).setClickPosition("2")
                        .setSlotId(slotId).setTitle(ad != null ? ad.getTitle() : null)
                        .setSource(ad != null ? ad.getSource() : null).setItemPosition(itemPosition)
                        .setBrush(brush));
            }

            // Creative click counterpart with the same event and report but click position "1".
            // Type and download flag come from the registered ab, while title and source come from
            // the callback's ad and are null when it is null.
            @Override
            public void onObCreativeClick(View view, TTNativeOb ad) {
                if (AdConstants.isDebug) {
                    if (ad != null) {
                        SLog.d("PangolinAdManager", "onADClicked creative title:" + ad.getTitle() + " desc:" + ad.getDescription());
                    }
                }
                EventBus.getDefault().post(new AdClickEvent());
                ReportUtil.reportAdClick(new ReportInfo().setFrom("2").setType(AdUtil.getAdType(ab)).setDownload(isDownloadAction ? "0" : "1")
                        .setPosition(position).setClickPosition("1")
                        .setSlotId(slotId).setTitle(ad != null ? ad.getTitle() : null)
                        .setSource(ad != null ? ad.getSource() : null).setItemPosition(itemPosition)
                        .setBrush(brush));
            }
        });
    }

    /**
     * Adapts the ad's VideoObListener callbacks to OnAdVideoPlayListener. Start-play maps to
     * onVideoStart, pause and video error both map to onVideoStop, and load maps to onVideoLoad;
     * continue-play, progress and completion are dropped. A null listener is allowed and turns
     * every callback into a no-op.
     */
    private static void setVideoPlayListener(@NonNull TTFeedOb ab, OnAdVideoPlayListener listener) {
        ab.setVideoObListener(new TTFeedOb.VideoObListener() {
            @Override
            public void onVideoObStartPlay(TTFeedOb ad) {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onVideoObPaused(TTFeedOb ad) {
                if (listener != null) {
                    listener.onVideoStop();
                }
            }

            // Resuming after a pause is not forwarded, so a listener told onVideoStop on pause
            // gets no matching start when playback continues here.
            @Override
            public void onVideoObContinuePlay(TTFeedOb ad) {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoObComplete(TTFeedOb ad) {
            }


            // An error reaches the listener as an ordinary stop; errorCode and extraCode are not
            // passed on, so the listener cannot tell it from a pause.
            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (listener != null) {
                    listener.onVideoStop();
                }
            }


            @Override
            public void onVideoLoad(TTFeedOb ad) {
                if (listener != null) {
                    listener.onVideoLoad();
                }
            }
        });
    }


    /**
     * Attaches a download listener that writes download state into actionView's label and, when an
     * item model is given, into its downloading flag. It also reports the paused, failed and
     * finished states. When downloadListeners is given, the listener is stored under actionView,
     * so a later binding of the same view replaces the entry.
     */
    private static void bindAppDownloadListener(IAdActionView actionView, TTFeedOb ab, Map<IAdActionView, TTObAppDownloadListener> downloadListeners, VideoItemModel itemModel, AdConstants.AdPlot plot) {
        TTObAppDownloadListener downloadListener = new TTObAppDownloadListener() {
            @Override
            public void onIdle() {
                // Every callback starts with isActive, so a listener whose view has since been
                // bound to another ad changes neither the view nor the model.
                if (!isActive()) {
                    return;
                }
                actionView.setDetailText("立即下载");
                if (itemModel != null) {
                    itemModel.setDownloading(false);
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (itemModel != null) {
                    // Active, paused and finished states set the downloading flag; idle, failed
                    // and installed clear it.
                    itemModel.setDownloading(true);
                }
                // A non-positive total would make the division below fail, so it shows 0% instead.
                if (totalBytes <= 0) {
                    actionView.setDetailText("下载中 0%");
                } else {
                    // Truncating integer percentage. For example, currBytes 1536 of totalBytes
                    // 4096 gives 153600 / 4096 = 37, shown as "下载中 37%". The multiply is done in
                    // long, so it does not overflow for any currBytes below about 9.2e16.
                    actionView.setDetailText("下载中 " + (currBytes * 100) / totalBytes + "%");
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // Download reports use status "3" for paused, "1" for failed and "2" for finished.
                // Position is "7" for lock-screen items and otherwise the plot's position, which
                // also applies when itemModel is null.
                ReportUtil.reportAdDownload(new ReportInfo().setFrom("2").setStatus("3")
                        .setPosition(itemModel != null && itemModel.isLockScreenAd() ? "7" : AdUtil.getReportPosition(plot)));
                if (itemModel != null) {
                    itemModel.setDownloading(true);
                }
                if (totalBytes <= 0) {
                    actionView.setDetailText("下载暂停 0%");
                } else {
                    actionView.setDetailText("下载暂停 " + (currBytes * 100) / totalBytes + "%");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                ReportUtil.reportAdDownload(new ReportInfo().setFrom("2").setStatus("1")
                        .setPosition(itemModel != null && itemModel.isLockScreenAd() ? "7" : AdUtil.getReportPosition(plot)));
                if (itemModel != null) {
                    itemModel.setDownloading(false);
                }
                actionView.setDetailText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (itemModel != null) {
                    itemModel.setDownloading(false);
                }
                actionView.setDetailText("打开应用");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                ReportUtil.reportAdDownload(new ReportInfo().setFrom("2").setStatus("2")
                        .setPosition(itemModel != null && itemModel.isLockScreenAd() ? "7" : AdUtil.getReportPosition(plot)));
                if (itemModel != null) {
                    itemModel.setDownloading(true);
                }
                actionView.setDetailText("点击安装");
            }

            /**
             * 防止内部view被外部复用
             **/
            private boolean isActive() {
                // True when no map is kept, or when the map still holds this exact listener for
                // actionView. Once the view is bound again, put replaces the entry and this
                // instance stops updating.
                return downloadListeners == null || downloadListeners.get(actionView) == this;
            }
        };
        ab.setDownloadListener(downloadListener);
        // With no map, nothing is recorded, and the listener stays active for every callback the
        // ad sends it.
        if (downloadListeners != null) {
            downloadListeners.put(actionView, downloadListener);
        }

    }

    /**
     * Download listener for AdVideoLayout with the same labels and downloading flags as
     * bindAppDownloadListener. Text goes to tipsTextView when isTips is set, and is skipped if
     * that view is null, or to the layout's detail button otherwise. It keeps no listener map and
     * sends no download reports.
     */
    private static void bindVideoLayoutDownloadListener(TTFeedOb ab, AdVideoLayout layout, boolean isTips, TextView tipsTextView, VideoItemModel itemModel, AdConstants.AdPlot plot) {
        ab.setDownloadListener(new TTObAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isActive()) {
                    return;
                }
                if (isTips) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("立即下载");
                    }
                } else {
                    layout.setDetailText("立即下载");
                }
                if (itemModel != null) {
                    itemModel.setDownloading(false);
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (itemModel != null) {
                    itemModel.setDownloading(true);
                }
                // Same zero-total guard and truncating percentage as bindAppDownloadListener,
                // written to whichever target isTips selects.
                if (totalBytes <= 0) {
                    if (isTips) {
                        if (tipsTextView != null) {
                            tipsTextView.setText("下载中 0%");
                        }
                    } else {
                        layout.setDetailText("下载中 0%");
                    }
                } else {
                    if (isTips) {
                        if (tipsTextView != null) {
                            tipsTextView.setText("下载中 " + (currBytes * 100) / totalBytes + "%");
                        }
                    } else {
                        layout.setDetailText("下载中 " + (currBytes * 100) / totalBytes + "%");
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                // A paused download keeps the downloading flag set, as in the shared listener.
                if (itemModel != null) {
                    itemModel.setDownloading(true);
                }
                if (totalBytes <= 0) {
                    if (isTips) {
                        if (tipsTextView != null) {
                            tipsTextView.setText("下载暂停 0%");
                        }
                    } else {
                        layout.setDetailText("下载暂停 0%");
                    }
                } else {
                    if (isTips) {
                        if (tipsTextView != null) {
                            tipsTextView.setText("下载暂停 " + (currBytes * 100) / totalBytes + "%");
                        }
                    } else {
                        layout.setDetailText("下载暂停 " + (currBytes * 100) / totalBytes + "%");
                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (itemModel != null) {
                    itemModel.setDownloading(false);
                }
                if (isTips) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("重新下载");
                    }
                } else {
                    layout.setDetailText("重新下载");
                }

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (itemModel != null) {
                    itemModel.setDownloading(false);
                }
                if (isTips) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("打开应用");
                    }
                } else {
                    layout.setDetailText("打开应用");
                }
            }

            // Finishing keeps the flag set and switches the label to the install prompt; only
            // idle, failure or installation clear the flag.
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isActive()) {
                    return;
                }
                if (itemModel != null) {
                    itemModel.setDownloading(true);
                }
                if (isTips) {
                    if (tipsTextView != null) {
                        tipsTextView.setText("点击安装");
                    }
                } else {
                    layout.setDetailText("点击安装");
                }
            }

            private boolean isActive() {
                return layout != null;
            }
        });
    }

    /**
     * 获取广告的封面图链接
     */
    public static String getCoverImageUrl(TTFeedOb ab) {
        if (ab == null) {
            return null;
        }
        // Resolves the same cover URL the binders use, without any view. Modes 2 and 3 prefer the
        // first image over the icon, modes 4 and 16 take the first image directly, and every other
        // mode, including 5 and 15, yields null.
        String coverImageUrl = null;
        switch (ab.getImageMode()) {
            case 2:
            case 3:
                // With no icon and no usable first image, the result for modes 2 and 3 is an empty
                // string rather than null.
                coverImageUrl = ab.getIcon() != null ? ab.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ab.getImageList())) {
                    TTObImage image = ab.getImageList().get(0);
                    if (image != null) {
                        coverImageUrl = image.getImageUrl();
                    }
                }
                break;
            case 4:
            case 16:

                // Precondition: modes 4 and 16 must carry a non-null first image, since the list
                // is read and cast without a check.
                coverImageUrl = ((TTObImage) ab.getImageList().get(0)).getImageUrl();
                break;
        }
        return coverImageUrl;
    }

}
