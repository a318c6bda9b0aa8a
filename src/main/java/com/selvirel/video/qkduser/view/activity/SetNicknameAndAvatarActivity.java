package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 设置昵称和头像
 * Deeplink：qkan://app/set_nickname_avatar
 */
@Route("qkan://app/set_nickname_avatar")
public class SetNicknameAndAvatarActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_set_nickname_avatar));
    }
}
