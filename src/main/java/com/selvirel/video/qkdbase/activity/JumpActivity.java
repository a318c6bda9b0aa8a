package com.selvirel.video.qkdbase.activity;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;

/**
 * 启动页：桌面图标入口，转到主页
 * Deeplink：qkan://app/jump
 */
@Route("qkan://app/jump")
public class JumpActivity extends BaseActivity {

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
        Router.build("qkan://app/main")
                .with("start_mode", "launcher")
                .with("start_timestamp", System.currentTimeMillis())
                .go(this);
        finish();
    }

    @Override
    public void clearTitle() {
        setTitleBarVisible(false);
    }
}
