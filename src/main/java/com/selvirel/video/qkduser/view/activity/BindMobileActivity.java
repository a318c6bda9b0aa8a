/*
 * A page reached through the bind_tel_by_member route; like the other user pages it returns
 * activity_user_page as its layout and sets title_bind_mobile as its title in clearTitle.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 绑定手机号
 * Deeplink：qkan://app/bind_tel_by_member
 */
@Route("qkan://app/bind_tel_by_member")
public class BindMobileActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_bind_mobile));
    }
}
