/*
 * Push-click transition screen. The push model travels as JSON in one extra, built by buildExtras.
 * On open the screen parses it, cancels the model's notification when the id is non-negative,
 * routes to the model's URL, or to the main screen when that URL is empty, and finishes. A
 * LiveEvent on the main thread also closes it.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.event.LiveEvent;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推送点击中转页：关闭对应的通知，打开推送指定的页面（没有时打开主页）
 * Deeplink：qkan://app/push_router_manager_activity
 */
@Route("qkan://app/push_router_manager_activity")
public class PushRouterManagerActivity extends BaseActivity {

    private static final String EXTRA_PUSH_MODEL = "extra_push_model";

    /**
     * Pairs with reportAndOpenMain, which reads the same key back.
     */
    public static Bundle buildExtras(PushCustomContentModel model) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_PUSH_MODEL, JSONUtils.toJSON(model));
        return extras;
    }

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
        PushCustomContentModel model = JSONUtils.toObj(getIntent().getStringExtra(EXTRA_PUSH_MODEL), PushCustomContentModel.class);
        // The model is null-checked before use; an id of 0 still cancels, while negative ids skip
        // cancelling.
        if (model != null && model.getNotificationId() >= 0) {
            NotificationManagerCompat.from(this).cancel(model.getNotificationId());
        }
        String url = model == null ? null : model.getUrl();
        Router.build(TextUtils.isEmpty(url) ? "qkan://app/main" : url).go(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {
        finish();
    }
}
