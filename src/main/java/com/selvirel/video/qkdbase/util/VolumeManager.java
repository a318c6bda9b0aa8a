/*
 * Shows a volume bar over the hosting activity's content whenever a system volume event arrives.
 * It hides the bar one second after the last change and reports whether the net change was up or
 * down, along with the page in use. It also shows a low-volume toast on a check event when the
 * volume percentage is below a configurable threshold, limited by a stored list of earlier show
 * times. The constructor registers with EventBus, so release must be called to unregister. Tab and
 * full-screen events update shared fields that the volume handlers read later.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.config.model.VolumeConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CheckVolumeTooSmallEvent;
import com.selvirel.video.qkdbase.event.FullScreenEvent;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.widget.VolumeLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VolumeManager {
    private static final String VIDEO_FRAGMENT = "VideoFragment";
    private static final String SMALL_VIDEO_FRAGMENT = "SmallVideoFragment";
    private static final String PERSON_FRAGMENT = "PersonFragment";
    private static final String VIDEO_DETAIL_ACTIVITY = "VideoDetailActivity";
    /**
     * The bar stays visible this long after the latest change, and each new change restarts the
     * countdown in showVolumeProgress.
     */
    private static final int DISMISS_DELAY_MS = 1000;
    private Activity activity;
    private VolumeLayout volumeLayout;
    private AudioManager audioManager;
    private int maxVolume;
    private boolean fullScreen;
    /**
     * Net count of volume-up minus volume-down events since the bar last appeared; its sign picks
     * the reported action, and the hide runnable resets it to zero.
     */
    private int volumeChangeCount;
    /**
     * Page name reported with volume actions, set by tab events and defaulting to the video tab.
     */
    private String currentPage = VIDEO_FRAGMENT;
    private String tooSmallTipText = "亲，当前音量较低，调高后观看效果更佳哦";
    /**
     * Threshold percentage, tip window in seconds and maximum recorded tips; these defaults hold
     * until the cold-start volume config supplies values.
     */
    private int tooSmallPercent = 15;
    private int tooSmallDuration = 3;
    private int tooSmallCount = 3;
    private Handler handler;
    /**
     * True while a low-volume tip is inside its window; it blocks new tips and makes a volume-up
     * event report a dismissal.
     */
    private boolean tooSmallShowing = false;
    /**
     * Source value from the latest check event, echoed in the tip reports.
     */
    private int fromSource = 1;

    /**
     * When the activity is already finishing, nothing registers, audioManager stays null and
     * maxVolume stays 0.
     */
    public VolumeManager(Activity activity) {
        this.activity = activity;
        if (activity.isFinishing()) {
            return;
        }
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Denominator for converting a volume index to a percentage, e.g. index 3 of max 15 gives
        // 3 * 100 / 15 = 20.
        maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    /**
     * Lazily attaches one hidden VolumeLayout with range 0 to 100 as the last child of the
     * activity's content frame, and does it at most once per manager.
     */
    private void ensureVolumeLayout() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (volumeLayout != null) {
            return;
        }
        volumeLayout = new VolumeLayout(activity);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Drops a VolumeLayout already sitting as the last child so only one bar is stacked on the
        // content.
        if (contentView.getChildAt(contentView.getChildCount() - 1) instanceof VolumeLayout) {
            contentView.removeViewAt(contentView.getChildCount() - 1);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        volumeLayout.setVisibility(View.GONE);
        volumeLayout.setMaxProgress(100);
        // Index -1 appends the bar after all other children, so it draws on top.
        contentView.addView(volumeLayout, -1, layoutParams);
    }

    private int getCurrentVolume() {
        // Returns -1 when there is no audio service.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    private void showVolumeProgress(int progress) {
        if (volumeLayout == null) {
            return;
        }
        volumeLayout.setVisibility(View.VISIBLE);
        // Cancelling the pending hide before reposting keeps the bar up until one second after the
        // last press during rapid changes.
        volumeLayout.removeCallbacks(dismissRunnable);
        volumeLayout.postDelayed(dismissRunnable, DISMISS_DELAY_MS);
        volumeLayout.setVolumeProgress(progress);
    }

    /**
     * Runs when the bar times out: it reports first, because the report reads volumeChangeCount,
     * and only then resets the count and hides the bar.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            reportVolumeAction();
            volumeChangeCount = 0;
            if (volumeLayout != null) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * For MainActivity it uses the tracked tab name, replaced by the detail name when detail mode
     * is on over the video tab. Other activities report their class simple name. Action "3" is
     * sent for a positive net count and "4" for zero or negative.
     */
    private void reportVolumeAction() {
        Activity topActivity = ActivityTaskManager.getTopActivity();
        if (topActivity == null) {
            return;
        }
        String pageName = "";
        if (topActivity instanceof MainActivity) {
            pageName = currentPage;
            if (((MainActivity) topActivity).isInDetailMode() && currentPage.equals(VIDEO_FRAGMENT)) {
                pageName = VIDEO_DETAIL_ACTIVITY;
            }
        } else {
            pageName = topActivity.getClass().getSimpleName();
        }
        if (volumeChangeCount > 0) {
            ReportUtil.reportVolumeChange(new ReportInfo().setVideoId(null).setAction("3").setPage(pageName));
        } else {
            ReportUtil.reportVolumeChange(new ReportInfo().setVideoId(null).setAction("4").setPage(pageName));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        switch (event.getType()) {
            case SMALL_VIDEO:
                currentPage = SMALL_VIDEO_FRAGMENT;
                break;
            case PERSON:
                currentPage = PERSON_FRAGMENT;
                break;
            default:
                currentPage = VIDEO_FRAGMENT;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenEvent(FullScreenEvent event) {
        fullScreen = event.isEnterFullScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        // Event 1 (volume up) while a tip is showing counts as a response: it reports the
        // dismissal, clears the flag and cancels the pending reset.
        if (tooSmallShowing && event.getEvent() == 1) {
            reportTooSmallDismiss();
            tooSmallShowing = false;
            handler.removeCallbacksAndMessages(null);
        }
        // In full screen no bar is shown, although the tip dismissal above is still handled.
        if (fullScreen) {
            return;
        }
        Activity topActivity = ActivityTaskManager.getCurrentActivity();
        // Ignores the event when another activity is in front, so only the foreground activity's
        // manager draws a bar.
        if (activity != null && topActivity != null && !topActivity.equals(activity)) {
            return;
        }
        ensureVolumeLayout();
        int currentVolume = getCurrentVolume();
        // 1 counts up and 2 counts down; other codes leave the count unchanged but still show the
        // bar.
        switch (event.getEvent()) {
            case 1:
                volumeChangeCount++;
                break;
            case 2:
                volumeChangeCount--;
                break;
        }
        // Integer division truncates, e.g. volume 7 of 15 gives 700 / 15 = 46.
        int currentProgress = currentVolume * 100 / maxVolume;
        showVolumeProgress(currentProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVolumeTooSmallEvent(CheckVolumeTooSmallEvent event) {
        // Uses the same foreground check as the volume handler.
        Activity topActivity = ActivityTaskManager.getCurrentActivity();
        if (activity != null && topActivity != null && !topActivity.equals(activity)) {
            return;
        }
        fromSource = event.getFrom();
        showTooSmallTip(event.getToastView());
    }

    /**
     * Cancels the pending tip reset and bar hide, drops the activity and unregisters; the bar view
     * stays attached to the content frame.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (volumeLayout != null) {
            volumeLayout.removeCallbacks(dismissRunnable);
        }
        activity = null;
        EventBus.getDefault().unregister(this);
    }

    private void showTooSmallTip(View toastView) {
        if (tooSmallShowing) {
            return;
        }
        VolumeConfig volumeConfig = ColdStartCacheManager.getInstance().getVolumeConfig();
        // When a config is present, its values overwrite the current ones on every call.
        if (volumeConfig != null) {
            tooSmallTipText = volumeConfig.getVolumeTooSmallTipText();
            tooSmallPercent = volumeConfig.getVolumeTooSmallPercent();
            tooSmallDuration = volumeConfig.getVolumeTooSmallDuration();
            tooSmallCount = volumeConfig.getVolumeTooSmallCount();
        }
        // 获取历史弹窗时间
        ArrayList<Long> dateList = new ArrayList<>();
        // History is stored as space-separated epoch seconds, one for each tip shown.
        String listStr = SpUtil.getString("key_volume_too_small_dates", "");
        if (!TextUtils.isEmpty(listStr)) {
            String[] dates = listStr.split(" ");
            for (String date : dates) {
                dateList.add(Long.parseLong(date));
            }
        }
        // 弹出次数是否达到最大次数
        if (dateList.size() >= tooSmallCount) {
            return;
        }
        // 当前时间是否已经记录过
        long todaySeconds = DateAndTimeUtils.getInstance().getCurrentTimeMillis() / 1000;
        if (dateList.size() > 0 && dateList.contains(todaySeconds)) {
            return;
        }
        // A single handler is reused, and clearing its callbacks leaves only the newest reset
        // pending.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        int currentProgress = getCurrentVolume() * 100 / maxVolume;
        // A tip is shown and recorded only below the threshold, e.g. 2 of 15 gives 13, below 15,
        // so it shows, while 3 of 15 gives 20 and does not.
        if (currentProgress < tooSmallPercent) {
            tooSmallShowing = true;
            dateList.add(todaySeconds);
            StringBuilder builder = new StringBuilder();
            for (Long item : dateList) {
                builder.append(" ").append(item);
            }
            // The whole list is rewritten, and trim removes the leading space added by the loop.
            SpUtil.putString("key_volume_too_small_dates", builder.toString().trim());
            MsgUtilsWrapper.showToast(activity, tooSmallTipText, toastView);
            // After the configured number of seconds the flag clears, so another tip may show,
            // still subject to the count limit.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tooSmallShowing = false;
                }
            }, tooSmallDuration * 1000);
            reportTooSmallTip();
        }
    }

    /**
     * Reports the current volume percentage and the threshold in effect.
     */
    private void reportTooSmallTip() {
        ReportUtil.reportVolumeTooSmallShow(new ReportInfo().setFrom(String.valueOf(fromSource))
                .setValue(String.valueOf(getCurrentVolume() * 100 / maxVolume))
                .setNumber(String.valueOf(tooSmallPercent)));
    }

    private void reportTooSmallDismiss() {
        ReportUtil.reportVolumeTooSmallDismiss(new ReportInfo().setFrom(String.valueOf(fromSource))
                .setValue(String.valueOf(getCurrentVolume() * 100 / maxVolume))
                .setNumber(String.valueOf(tooSmallPercent)));
    }
}
