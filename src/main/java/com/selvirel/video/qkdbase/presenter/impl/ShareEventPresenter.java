/*
 * Runs sharing for one page, identified by the page string. That string tags every event this
 * presenter posts and filters every event it receives. share either sends straight to a target, or
 * stores the content and shows a list dialog whose tap posts a SharePageEvent. onSharePageEvent
 * then shares to a target for tools up to QZONE, or hands any other tool to the view.
 * shareToPlatform fires a text ACTION_SEND intent and posts a ShareBusEvent, which onShareBusEvent
 * reports with the current pvId.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.share.otto.SharePageEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * The share flow of one page: the share panel, sending to a share target through the system share sheet (the
 * target's app when installed), and the panel's action tools handed to the page.
 */
public class ShareEventPresenter implements IShareEventPresenter {

    // WeChat takes both the chat and the Moments share
    private static final String[] PACKAGES = {null, "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};

    private final String page;
    /**
     * The view becomes null after onDestroy; every use checks for that.
     */
    private ISocialShareView view;
    private String pvId;
    // the content of the open panel
    private WeakReference<Activity> activityRef;
    /**
     * These fields are set by share when the panel opens and are read by the later panel tap.
     * Opening a new panel overwrites them.
     */
    private String from, url, title, desc, extra, img;
    private BusinessBody body;

    public ShareEventPresenter(String page, ISocialShareView view) {
        this.page = page;
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void share(Activity activity, String from, int shareType, String url, String title, String desc, String extra,
                      String img, List<Integer> tools, BusinessBody body) {
        // Any positive shareType is a target index and skips the panel. Zero or a negative value
        // opens the panel.
        if (shareType > 0) {
            shareToPlatform(activity, from, shareType, url, title, desc, img, body);
            return;
        }
        // The activity is held weakly, so a tap after it has been collected shares nothing.
        activityRef = new WeakReference<>(activity);
        this.from = from;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.extra = extra;
        this.img = img;
        this.body = body;
        // Each tool value indexes this string array directly, so every tool in the list must lie
        // within the array's range.
        String[] names = activity.getResources().getStringArray(R.array.share_tools);
        CharSequence[] labels = new CharSequence[tools.size()];
        for (int i = 0; i < labels.length; i++) {
            int tool = tools.get(i);
            // When the favorite or like tool has already been applied to the body, its label
            // becomes the share_undo text wrapping the tool name.
            boolean undo = body != null && (tool == SocialUtils.FAVORITE && body.isAddFavorite || tool == SocialUtils.LIKE && body.isAddLike);
            labels[i] = undo ? activity.getString(R.string.share_undo, names[tool]) : names[tool];
        }
        // The tap is posted through the bus rather than handled here, so it reaches
        // onSharePageEvent of every presenter registered for the same page.
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> EventBus.getDefault().post(new SharePageEvent(page, tools.get(which))))
                .show();
    }

    @Subscribe
    public void onSharePageEvent(SharePageEvent event) {
        // Events posted for other pages are ignored.
        if (!page.equals(event.page)) {
            return;
        }
        // Tools up to SocialUtils.QZONE are share targets. Larger tools go to the view, with 0
        // passed as the second argument.
        if (event.tool <= SocialUtils.QZONE) {
            Activity activity = activityRef == null ? null : activityRef.get();
            // Nothing is shared if the activity is gone or the panel was never opened here,
            // because activityRef is null in that case.
            if (activity != null) {
                shareToPlatform(activity, from, event.tool, url, title, desc, img, body);
            }
        } else if (view != null) {
            view.onShareItemClick(from, 0, event.tool, url, body, extra);
        }
    }

    @Override
    public void shareToPlatform(Activity activity, String from, int platform, String url, String title, String desc,
                                String img, BusinessBody body) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + " " + url);
        // Index 0 and any index past the table give null, which leaves the intent open to any app.
        // For example, platform 3 takes the fourth entry.
        intent.setPackage(platform < PACKAGES.length ? PACKAGES[platform] : null);
        // If no installed app can take the intent for that package, the package is cleared and a
        // system chooser is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = Intent.createChooser(intent.setPackage(null), title);
        }
        activity.startActivity(intent);
        // This is posted right after starting the activity, whether or not the user completes the
        // share. The id is null when there is no body.
        EventBus.getDefault().post(new ShareBusEvent(page, platform, body == null ? null : body.id));
    }

    @Subscribe
    public void onShareBusEvent(ShareBusEvent event) {
        if (page.equals(event.page)) {
            // The platform is reported as a string (2 becomes "2") together with the pvId last
            // given to setPvId, which may still be null.
            ReportUtil.reportShare(new ReportInfo().setPvId(pvId).setVideoId(event.id).setType(String.valueOf(event.platform)));
        }
    }

    @Override
    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    @Override
    public void onDestroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
