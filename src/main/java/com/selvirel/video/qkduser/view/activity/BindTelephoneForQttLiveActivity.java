/*
 * The page for the bind_tel_for_qtt_live route reuses the activity_user_page layout id and
 * overrides clearTitle to set the title text to the title_bind_tel_for_qtt_live string.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 直播绑定手机号
 * Deeplink：qkan://app/bind_tel_for_qtt_live
 */
@Route("qkan://app/bind_tel_for_qtt_live")
public class BindTelephoneForQttLiveActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_bind_tel_for_qtt_live));
    }
}
