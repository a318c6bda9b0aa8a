/*
 * A routed page whose only code picks the shared activity_user_page layout and, when clearTitle is
 * called, sets the title from the title_about_us string.
 */
package com.selvirel.video.qkduser.view.activity;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * 关于我们
 * Deeplink：qkan://app/about_us
 */
@Route("qkan://app/about_us")
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }

    @Override
    public void clearTitle() {
        setTitleText(getString(R.string.title_about_us));
    }
}
