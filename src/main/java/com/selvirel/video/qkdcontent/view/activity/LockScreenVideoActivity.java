/*
 * Shows a video list that can appear over the lock screen: the window is flagged to do so, and a
 * LockScreenVideoFragment is placed in the shared page container.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.view.WindowManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment;

/**
 * 锁屏上显示的视频流
 */
@Route("qkan://app/lock_screen_video_activity")
public class LockScreenVideoActivity extends BaseActivity {

    private static final String LIST_TAG = "fragment_lock_screen_video";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_page_container;
    }

    @Override
    public void initTitle() {
        setTitleText(getString(R.string.lock_screen_video_title));
    }

    @Override
    protected void initView() {
        // Lets this window show above the keyguard without the device being unlocked first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // After a recreation the fragment manager restores the tagged fragment by itself, so this
        // check keeps a second list from being stacked on top of it.
        if (getSupportFragmentManager().findFragmentByTag(LIST_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_video_page_container, new LockScreenVideoFragment(), LIST_TAG).commitAllowingStateLoss();
        }
    }
}
