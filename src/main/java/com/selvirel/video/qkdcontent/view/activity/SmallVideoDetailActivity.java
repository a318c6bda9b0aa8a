package com.selvirel.video.qkdcontent.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment;

/**
 * The small-video swipe screen: hosts SmallVideoDetailFragment, which reads this screen's extras; going back
 * leaves the fragment's result (position, pager index, video) for the list that opened it.
 * Deeplink：qkan://app/small_video_detail
 */
@Route("qkan://app/small_video_detail")
public class SmallVideoDetailActivity extends BaseActivity {

    private SmallVideoDetailFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_detail;
    }

    @Override
    public void initStatusBar() {
        setStatusBarColor(android.R.color.black);
        setStatusBarMode(false);
    }

    @Override
    public void initTitle() {
        setTitleBarVisible(false);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        fragment = new SmallVideoDetailFragment();
        // A new fragment replaces whatever is in the container on every initView. The fragment
        // reads this screen's extras itself.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_small_video_detail, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets to leave its result before super.onBackPressed finishes the screen.
        // The result has to be set before finishing for the opener to receive it.
        if (fragment != null) {
            fragment.onBackPressed();
        }
        super.onBackPressed();
    }
}
