/*
 * A route target with no logic beyond layout and title: activity_user_page is its layout id, and
 * clearTitle sets the title text from the title_adolescent_model_password string.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 青少年模式密码
 * Deeplink：qkan://app/adolescent_model_password
 */
@Route("qkan://app/adolescent_model_password")
public class AdolescentModelPasswordActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_adolescent_model_password));
    }
}
