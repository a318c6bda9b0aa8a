/*
 * Push transition screen with swipe back off: it forwards its intent extras to the main screen and
 * closes itself.
 */
package com.selvirel.video.qkdbase.activity.push;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * 推送中转页：带着推送给的参数（如 type 指定的底部 tab）打开主页
 * Deeplink：qkan://app/push_jump_transition_activity?type=small_video
 */
@Route("qkan://app/push_jump_transition_activity")
public class PushJumpTransitionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void reportAndOpenMain() {
        super.reportAndOpenMain();
        // Passes the whole extras bundle, so the main screen receives the same keys, such as type,
        // that this screen was given.
        Router.build("qkan://app/main").with(getIntent().getExtras()).go(this);
        finish();
    }
}
