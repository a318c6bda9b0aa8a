/*
 * A routed page that differs from its siblings only in route and title: it uses
 * activity_user_page, and its clearTitle override shows the title_account_setting string.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 账号与安全
 * Deeplink：qkan://app/account_setting
 */
@Route("qkan://app/account_setting")
public class AccountActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_account_setting));
    }
}
