/*
 * Keeps, as one process-wide instance, the state of the main screen's one-time guide overlays and
 * decides when each is added to or removed from the activity's content view. A "shown" flag for
 * each guide is read from SpUtil into fields by prepare(), checked by callers through the is*
 * methods, and written back once by the mark* and show* methods, so that each guide appears at
 * most once across launches. The show* methods place a guide view next to a target view, track it
 * through SoftReference fields, and post a delayed removal on mainHandler. The remove*,
 * hideAllIntros, clearAll and release methods then take the views off the parent that was last
 * recorded.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.ViewUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.widget.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.LiveGuideView;
import com.selvirel.video.qkdbase.widget.OfflineGuideView;
import com.selvirel.video.qkdbase.widget.TransYAnimView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

/**
 * 主 Tab 引导管理器，编排各项新手引导弹窗的显示/隐藏
 */
public class MainTabIntroManager {

    public static final int INTRO_SHORT_DURATION_SECONDS = 3;
    public static final int INTRO_LONG_DURATION_SECONDS = 5;

    public static boolean enabled = true;
    public static boolean initialized;

    /**
     * Holder idiom: the instance is built the first time getInstance() is called, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class MainTabIntroManagerHolder {
        private static final MainTabIntroManager instance = new MainTabIntroManager();
    }

    public static MainTabIntroManager getInstance() {
        return MainTabIntroManagerHolder.instance;
    }

    /**
     * Runs the delayed auto-removals. Each show method except showLiveTopGuide clears it before
     * posting, so only the newest guide's timer stays pending. release() sets it to null; most
     * show methods then create a new one, but showLiveTopGuide does not.
     */
    private WeakHandler mainHandler = new WeakHandler();
    private WeakHandler secondaryHandler = new WeakHandler();

    /**
     * 0 means never asked, 1 means denied and 2 means granted, as written by setImPushPermission.
     * It is static, so it is shared by all callers and not only by the singleton.
     */
    public static int imPushPermissionState;

    private boolean personTabShown;

    private boolean channelAlbumShown;
    /**
     * Parent of every guide except the top live guide. Each show method overwrites it, and the
     * remove methods detach views from whatever parent was recorded last.
     */
    private SoftReference<ViewGroup> contentGroup;
    /**
     * Kept apart from contentGroup so that removing the top live guide does not depend on which
     * parent the other guides used.
     */
    private SoftReference<ViewGroup> topGuideGroup;

    private boolean popupShowing = false;
    private SoftReference<TransYAnimView> channelAlbumView;
    private SoftReference<TransYAnimView> personTabView;
    private SoftReference<View> popupView;
    private SoftReference<TransYAnimView> deepNightView;

    public static boolean listScrollShown;

    private boolean videoListShown;
    private SoftReference<ListScrollAnimView> listScrollView;
    private boolean deepNightShown;

    /** Reads every guide's "shown" flag, before the main page shows any guide. */
    public void prepare() {
        loadChannelAlbumState();
        loadPersonTabState();
        loadImPushPermissionState();
        loadVideoListState();
        loadDeepNightState();
        loadOfflineMeState();
        loadOfflineRedDotState();
    }

    public void loadChannelAlbumState() {
        channelAlbumShown = SpUtil.get("key_intro_main_channel_album",
                false).booleanValue();
    }

    public void loadPersonTabState() {
        personTabShown = SpUtil.get("key_intro_main_person_tab",
                false).booleanValue();
    }

    public void loadImPushPermissionState() {
        imPushPermissionState = SpUtil.get("key_intro_guide_im_push_permission", 0).intValue();
    }

    public void loadVideoListState() {
        videoListShown = SpUtil.get("key_intro_video_list", false).booleanValue();
    }

    public void loadDeepNightState() {
        deepNightShown = SpUtil.get("key_intro_main_channel_deep_night", false).booleanValue();
    }

    public void loadOfflineMeState() {
        offlineMeShown = SpUtil.get("key_intro_offline_video_me", false).booleanValue();
    }

    public void loadOfflineRedDotState() {
        offlineRedDotShown = SpUtil.get("key_intro_offline_video_red_dot", false).booleanValue();
    }

    public boolean isChannelAlbumShown() {
        return channelAlbumShown;
    }

    /**
     * Writes the key only on the first call, so repeated calls cost no storage write. The view is
     * removed every time.
     */
    public void markChannelAlbumShown() {
        if (!channelAlbumShown) {
            SpUtil.put("key_intro_main_channel_album", Boolean.valueOf(true));
        }
        channelAlbumShown = true;
        removeChannelAlbumView();
    }

    public boolean isDeepNightShown() { return deepNightShown; }

    /**
     * Same write-once rule as markChannelAlbumShown, but the deep-night view is detached inline
     * because hideAllIntros never removes it.
     */
    public void markDeepNight() {
        if (!deepNightShown) {
            SpUtil.put("key_intro_main_channel_deep_night", Boolean.valueOf(true));
        }
        deepNightShown = true;
        if (contentGroup != null && contentGroup.get() != null && deepNightView != null && deepNightView.get() != null) {
            contentGroup.get().removeView(deepNightView.get());
        }
    }

    public boolean isPersonTabShown() { return personTabShown; }

    /**
     * Marking the person tab guide also takes down the channel album, video list and offline
     * guides, besides the person tab view itself.
     */
    public void markPersonTabShown() {
        if (!personTabShown) {
            SpUtil.put("key_intro_main_person_tab", Boolean.valueOf(true));
        }
        personTabShown = true;
        removeChannelAlbumView();
        removeVideoListView();
        removePersonTabView();
        removeOfflineMeView();
    }

    public boolean isVideoListShown() {
        return videoListShown;
    }

    private boolean offlineRedDotShown;

    public boolean isOfflineMeShown() {
        return offlineMeShown;
    }

    private SoftReference<OfflineGuideView> offlineMeGuideView;
    private boolean offlineMeShown;

    public boolean isImPushPermissionDenied() {
        return imPushPermissionState == 1;
    }

    public boolean isImPushPermissionUnset() {
        return imPushPermissionState == 0;
    }

    /**
     * Unlike the mark* methods, this writes on every call, because the stored value can change
     * from denied to granted.
     */
    public void setImPushPermission(boolean granted) {
        imPushPermissionState = granted ? 2 : 1;
        SpUtil.put("key_intro_guide_im_push_permission", Integer.valueOf(imPushPermissionState));
    }

    public boolean isOfflineRedDotShown() {
        return offlineRedDotShown;
    }

    /**
     * Returns early when the flag is already set, so the key is written only once.
     */
    public void markOfflineRedDotShown() {
        if(offlineRedDotShown){
            return;
        }

        SpUtil.put("key_intro_offline_video_red_dot", Boolean.valueOf(true));
        offlineRedDotShown = true;
    }

    /**
     * Gives up without marking anything when the guide was already shown or the content view is
     * missing, so a failed attempt can be tried again later.
     */
    public void showVideoListIntro(Activity activity) {
        if (activity == null || videoListShown) {
            return;
        }

        ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }

        ListScrollAnimView listScrollAnimView = new ListScrollAnimView(activity);
        int width = DensityUtil.dp2px(184.0F);
        int height = DensityUtil.dp2px(44.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Centres the view horizontally with integer division. For example, a 1080px-wide screen
        // and 184dp = 552px at density 3 give x = (1080 - 552) / 2 = 264.
        listScrollAnimView.setX((DensityUtil.getScreenWidth(activity) - width) / 2);
        // The top edge sits 140dp above the bottom of the screen, and the view is 44dp tall.
        listScrollAnimView.setY(DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(140.0F));
        listScrollView = new SoftReference<>(listScrollAnimView);
        contentGroup = new SoftReference<>(parentView);

        if (mainHandler == null) {
            mainHandler = new WeakHandler();
        }
        // Cancels any pending timer for an earlier guide, so that earlier view stays until
        // something else removes it. Unlike the other show methods, this one does not call
        // hideAllIntros.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> {
            removeVideoListView();
        }, 3000L);

        // The flag is stored before the view is attached, so the guide counts as shown even if it
        // is only on screen briefly.
        videoListShown = true;
        SpUtil.put("key_intro_video_list", Boolean.valueOf(true));
        listScrollAnimView.setLayoutParams(params);
        parentView.addView(listScrollAnimView);
    }

    /**
     * Does not check offlineMeShown, so the caller must call isOfflineMeShown first to keep this
     * guide from repeating.
     */
    public void showOfflineMeIntro(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }

        ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }

        // The target's bounds in the content view's coordinates. An empty rectangle, for example
        // from a view not yet laid out, cancels the guide and leaves it unmarked.
        RectF targetRect = new RectF(ViewUtils.getDescendantRect(parentView, view));
        if(targetRect.isEmpty()){
            return;
        }

        OfflineGuideView offlineGuideView = new OfflineGuideView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(160.0F), DensityUtil.dp2px(45.0F));
        // Right-aligns the guide near the target. With target.right = 1000px at density 3, x =
        // 1000 - 510 = 490, so the 480px-wide guide ends 10dp inside the target's right edge. Its
        // 45dp height with a 50dp lift leaves a 5dp gap above the target's top.
        offlineGuideView.setX(targetRect.right - DensityUtil.dp2px(170.0F));
        offlineGuideView.setY(targetRect.top - DensityUtil.dp2px(50.0F));

        if (mainHandler == null) {
            mainHandler = new WeakHandler();
        }
        // Pending timers are cancelled first and the other guides are detached next, so that only
        // this guide is left in contentGroup.
        mainHandler.removeCallbacksAndMessages(null);
        hideAllIntros();

        offlineMeShown = true;
        SpUtil.put("key_intro_offline_video_me", Boolean.valueOf(true));
        offlineMeGuideView = new SoftReference<>(offlineGuideView);
        contentGroup = new SoftReference<>(parentView);
        offlineGuideView.setLayoutParams(params);
        parentView.addView(offlineGuideView);

        // Auto-removal after 5 seconds. It stays pending until the next show method clears
        // mainHandler, or until clearAll.
        mainHandler.postDelayed(() -> removeOfflineMeView(), 5000L);
    }

    private SoftReference<LiveGuideView> liveTopGuideView;
    private SoftReference<LiveGuideView> liveBottomGuideView;
    private boolean liveTopShowing = false;
    private boolean liveBottomShowing = false;

    /**
     * Requires both A/B switches to be on, the persisted flag to be unset, and no bottom guide to
     * be on screen now.
     */
    public boolean shouldShowLiveBottomGuide() {
        if (!AbTestManager.getInstance().isLiveGuideValid() || !AbTestManager.getInstance().isLiveGuideBottomEnabled()) {
            return false;
        }
        // Unlike the other guides, this flag is read from storage on each call and not cached by
        // prepare().
        boolean shown = SpUtil.get("key_intro_guide_live_bottom", Boolean.valueOf(false)).booleanValue();
        return !shown && !liveBottomShowing;
    }

    public void showLiveBottomGuide(Activity activity, View tabIcon) {
        if (activity == null || tabIcon == null) {
            return;
        }

        ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }

        RectF targetRect = new RectF(ViewUtils.getDescendantRect(parentView, tabIcon));
        if (targetRect.isEmpty()) {
            return;
        }

        LiveGuideView liveGuideView = new LiveGuideView(parentView.getContext(), false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(162.0F), DensityUtil.dp2px(68.0F));
        // Centres the 162dp-wide guide on the tab icon with an 80dp offset. For example, an icon
        // with left = 300px and width = 120px at density 3 gives x = 360 - 240 = 120.
        liveGuideView.setX(targetRect.left + targetRect.width() / 2f - DensityUtil.dp2px(80.0F));
        // The 68dp-tall guide is lifted 66dp, so its bottom edge overlaps the icon's top by 2dp.
        liveGuideView.setY(targetRect.top - DensityUtil.dp2px(66.0F));

        if (mainHandler == null) {
            mainHandler = new WeakHandler();
        }
        mainHandler.removeCallbacksAndMessages(null);
        hideAllIntros();

        SpUtil.put("key_intro_guide_live_bottom", Boolean.valueOf(true));
        liveBottomGuideView = new SoftReference<>(liveGuideView);
        contentGroup = new SoftReference<>(parentView);
        liveBottomShowing = true;
        liveGuideView.setLayoutParams(params);
        parentView.addView(liveGuideView);
        // A tap switches to the LIVE tab and sends a second report that differs from the display
        // report only in its action value. The guide itself is not removed here.
        liveGuideView.setOnClickListener(v -> {
            BottomTabManager.getInstance().checkBottomTab(BottomTabType.LIVE);
            ReportUtil.reportLiveBottomGuide(new ReportInfo().setFrom("3").setType("2").setAction("2"));
        });
        ReportUtil.reportLiveBottomGuide(new ReportInfo().setFrom("3").setType("2").setAction("1"));

        // When the A/B "stay" switch is on, no timer is posted and the guide stays until
        // removeLiveBottomGuide or hideAllIntros runs.
        if (!AbTestManager.getInstance().isLiveGuideBottomStay()) {
            mainHandler.postDelayed(this::removeLiveBottomGuide, 5000L);
        }
    }

    /**
     * 显示顶部直播引导。点击时回调外部监听并移除引导。
     */
    public void showLiveTopGuide(Activity activity, View targetView, View.OnClickListener onClickGuide) {
        if (activity == null || targetView == null) {
            return;
        }

        ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }

        RectF targetRect = new RectF(ViewUtils.getDescendantRect(parentView, targetView));
        if (targetRect.isEmpty()) {
            return;
        }

        LiveGuideView liveGuideView = new LiveGuideView(parentView.getContext(), true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(162.0F), DensityUtil.dp2px(68.0F));
        liveGuideView.setX(targetRect.left + targetRect.width() / 2f - DensityUtil.dp2px(80.0F));
        // Placed 5dp above the target's bottom edge, so it slightly overlaps the target from
        // below.
        liveGuideView.setY(targetRect.bottom - DensityUtil.dp2px(5.0F));

        // Only cancels timers and does not call hideAllIntros, so the other guides stay visible
        // alongside this one. After release() the handler is null and nothing is cancelled.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        SpUtil.put("key_intro_guide_live_top", Boolean.valueOf(true));
        liveTopGuideView = new SoftReference<>(liveGuideView);
        topGuideGroup = new SoftReference<>(parentView);
        liveTopShowing = true;
        liveGuideView.setLayoutParams(params);
        // An index of -1 appends the view as the parent's last child, so it draws above the
        // existing children.
        parentView.addView(liveGuideView, -1);
        liveGuideView.setOnClickListener(v -> {
            ReportUtil.reportLiveTopGuide(new ReportInfo().setFrom("3").setType("2").setAction("2"));
            if (onClickGuide != null) {
                onClickGuide.onClick(v);
            }
            removeLiveTopGuide();
        });
        ReportUtil.reportLiveTopGuide(new ReportInfo().setFrom("3").setType("2").setAction("1"));

        // With a null handler (after release) or the "stay" switch on, the guide is removed only
        // when tapped or by a direct removeLiveTopGuide call.
        if (mainHandler != null && !AbTestManager.getInstance().isLiveGuideTopStay()) {
            mainHandler.postDelayed(this::removeLiveTopGuide, 5000L);
        }
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    /** Whether a guide overlay is on screen. */
    public boolean isIntroShowing() {
        // The popup uses its flag, and every other guide counts only while its view is still held
        // and has a parent, so a guide detached by any path stops counting with no flag to reset.
        return popupShowing || isAttached(listScrollView) || isAttached(offlineMeGuideView) || isAttached(liveBottomGuideView)
                || isAttached(liveTopGuideView) || isAttached(channelAlbumView) || isAttached(personTabView) || isAttached(deepNightView);
    }

    /**
     * A SoftReference may be cleared under memory pressure; a cleared reference counts as not
     * attached.
     */
    private static boolean isAttached(SoftReference<? extends View> ref) {
        return ref != null && ref.get() != null && ref.get().getParent() != null;
    }

    // ========== 隐藏操作 ==========

    public void hidePopup() {
        // If either reference was cleared, nothing is detached, but popupShowing is still reset.
        if (contentGroup != null && contentGroup.get() != null && popupView != null && popupView.get() != null) {
            contentGroup.get().removeView(popupView.get());
        }
        popupShowing = false;
    }

    public void removeChannelAlbumView() {
        if (contentGroup != null && contentGroup.get() != null && channelAlbumView != null && channelAlbumView.get() != null) {
            contentGroup.get().removeView(channelAlbumView.get());
        }
    }

    private void removePersonTabView() {
        if (contentGroup != null && contentGroup.get() != null && personTabView != null && personTabView.get() != null) {
            contentGroup.get().removeView(personTabView.get());
        }
    }

    public void removeVideoListView() {
        if (contentGroup != null && contentGroup.get() != null && listScrollView != null && listScrollView.get() != null) {
            contentGroup.get().removeView(listScrollView.get());
        }
        // Resets the static listScrollShown even when nothing was detached.
        listScrollShown = false;
    }

    private void removeOfflineMeView() {
        if (contentGroup != null && contentGroup.get() != null && offlineMeGuideView != null && offlineMeGuideView.get() != null) {
            contentGroup.get().removeView(offlineMeGuideView.get());
        }
    }

    public void removeLiveBottomGuide() {
        if (contentGroup != null && contentGroup.get() != null && liveBottomGuideView != null && liveBottomGuideView.get() != null) {
            contentGroup.get().removeView(liveBottomGuideView.get());
        }
        // The showing flag is cleared even when the view could not be found, so
        // shouldShowLiveBottomGuide then relies only on the persisted key.
        liveBottomShowing = false;
    }

    public void removeLiveTopGuide() {
        if (topGuideGroup != null && topGuideGroup.get() != null && liveTopGuideView != null && liveTopGuideView.get() != null) {
            topGuideGroup.get().removeView(liveTopGuideView.get());
        }
        liveTopShowing = false;
    }

    // ========== 生命周期 ==========
    public void onResume() {
    }

    /**
     * Cancels both handlers before hiding, so no delayed removal fires afterwards. The top live
     * and deep-night guides are not detached here.
     */
    public void clearAll() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (secondaryHandler != null) {
            secondaryHandler.removeCallbacksAndMessages(null);
        }
        hideAllIntros();
    }

    /**
     * Leaves the "shown" flags and stored keys untouched, so hidden guides still count as shown.
     */
    private void hideAllIntros() {
        removeChannelAlbumView();
        removePersonTabView();
        removeVideoListView();
        removeOfflineMeView();
        removeLiveBottomGuide();
        hidePopup();
    }

    /**
     * After this the handlers are null. The later show methods create a new mainHandler, apart
     * from showLiveTopGuide, which then posts no timer.
     */
    public void release() {
        clearAll();
        mainHandler = null;
        secondaryHandler = null;
    }
}
