package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 离线视频
 * Deeplink：qkan://app/offline_video
 */
@Route("qkan://app/offline_video")
public class OfflineVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_offline_video));
    }
}
