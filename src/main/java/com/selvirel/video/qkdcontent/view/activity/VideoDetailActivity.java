/*
 * Hosts VideoDetailFragment with no title bar. The fragment receives this screen's whole extras
 * bundle as its arguments and reads the video or id keys from it itself.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;

/**
 * 单独打开的视频详情(历史、卡片、推送): 参数给视频(extra_news_item_model)或只给 id(extra_news_video_id)
 */
@Route("qkan://app/video_detail")
public class VideoDetailActivity extends BaseActivity {

    private static final String DETAIL_TAG = "fragment_video_detail";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_page_container;
    }

    @Override
    public void initTitle() {
        setTitleBarVisible(false);
    }

    @Override
    protected void initView() {
        // After a recreation the restored fragment carries this tag, so the check stops a second
        // detail fragment from being added over it.
        if (getSupportFragmentManager().findFragmentByTag(DETAIL_TAG) == null) {
            Fragment detail = new VideoDetailFragment();
            detail.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_video_page_container, detail, DETAIL_TAG)
                    .commitAllowingStateLoss();
        }
    }
}
