/*
 * Both the login and the register routes open this same page. initView hides the title bar, raises
 * the finishOnDismiss flag and shows LoginDialogFragment with the intent's extras.
 * showRandNickname moves on to the nickname page and closes this one.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.Variables;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.fragment.LoginDialogFragment;

/**
 * 登录页: 透明的宿主, 弹出登录框(参数原样交给它), 登录框关闭时结束
 * Deeplink：qkan://app/account_login, qkan://app/account_register
 */
@Route({"qkan://app/account_login", "qkan://app/account_register"})
public class LoginActivity extends BaseActivity {

    private static final String TAG_DIALOG = "LoginDialogFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleBarVisible(false);
        Variables.finishOnDismiss.set(true);
        // A dialog that the fragment manager restored after the activity was recreated is found by
        // its tag, so it is not shown a second time.
        if (getSupportFragmentManager().findFragmentByTag(TAG_DIALOG) == null) {
            LoginDialogFragment.showDialog(getSupportFragmentManager(), getIntent().getExtras());
        }
    }

    /** After a first login: the new user picks a nickname (the random one offered) and an avatar. */
    public void showRandNickname(String randNickname) {
        // The nickname passes along as an extra; finish() keeps this host out of the back stack
        // behind the new page.
        Router.build("qkan://app/set_nickname_avatar").with("extra_rand_nickname", randNickname).go(this);
        finish();
    }
}
