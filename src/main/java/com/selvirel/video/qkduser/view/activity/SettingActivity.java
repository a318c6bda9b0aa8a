package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 设置
 * Deeplink：qkan://app/setting
 */
@Route("qkan://app/setting")
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_setting));
    }
}
