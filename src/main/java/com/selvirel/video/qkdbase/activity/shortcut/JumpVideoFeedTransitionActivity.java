/*
 * Shortcut landing page that sends the user to the main page with the video list selected. Its
 * reportAndOpenMain override records a shortcut jump of type "0", routes to the main page with
 * only the "video" type, and then finishes. The APM points 11 and 12 bracket attachBaseContext and
 * onCreate, the same as in the small-video shortcut page.
 */
package com.selvirel.video.qkdbase.activity.shortcut;

import android.content.Context;
import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;

import statistic.report.ReportUtil;

/**
 * 快捷入口中转页：跳转到主页并打开视频列表
 * Deeplink：qkan://app/jump_video_feed_transition_activity
 *
 */
@Route("qkan://app/jump_video_feed_transition_activity")
public class JumpVideoFeedTransitionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this page.
        return false;
    }

    @Override
    protected void reportAndOpenMain() {
        super.reportAndOpenMain();
        ReportUtil.reportShortcutJump(ReportInfo.newInstance()
                .setAction("0")
                .setType("0"));
        //直接跳转到主页
        Bundle args = new Bundle();
        // No tab index is sent here. The main page is given only the "video" type string.
        args.putString("type", "video");
        Router.build("qkan://app/main").with(args).go(this);
        // Finishing after routing means pressing Back from the main page does not land on this
        // page again.
        finish();
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
    }

    @Override
    public void clearTitle() {
        setTitleText("");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Point 11 is recorded once the base context is attached, before onCreate runs.
        AppApmManager.getInstance().reportPoint(11, getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Point 12 is recorded after super.onCreate.
        AppApmManager.getInstance().reportPoint(12, getClass().getSimpleName());
    }
}
