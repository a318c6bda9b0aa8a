package com.selvirel.video.qkdbase.activity;

import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.video.qkdbase.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * The share screen: stays while the content is handed to a share target and closes once it was sent.
 */
public class SocialShareActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    /**
     * Any share event closes the screen; this method is what gets BaseActivity to register it on
     * EventBus.
     */
    @Subscribe
    public void onShareBusEvent(ShareBusEvent event) {
        finish();
    }
}
