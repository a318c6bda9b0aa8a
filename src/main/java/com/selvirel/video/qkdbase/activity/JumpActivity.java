/*
 * Launcher entry screen. Before going to the main screen it checks that the user has agreed to the
 * current terms version, kept in shared preferences. Without that agreement it shows a dialog:
 * cancel closes this screen, while confirm stores the version and opens the main screen.
 */
package com.selvirel.video.qkdbase.activity;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;

/**
 * 启动页：桌面图标入口，转到主页
 * Deeplink：qkan://app/jump
 */
@Route("qkan://app/jump")
public class JumpActivity extends BaseActivity {

    /**
     * Holds the terms version last agreed to; reads as 0 when never stored.
     */
    private static final String KEY_AGREED_VERSION = "key_allow_argument_version";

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
        // Example: a stored version equal to or above CURRENT_VERSION opens the main screen at
        // once, while a stored 0 below it shows the dialog.
        if (SpUtil.getInt(KEY_AGREED_VERSION, 0) >= AllowArgumentDialog.CURRENT_VERSION) {
            openMain();
            return;
        }
        // the user agrees to the current terms before the app goes on
        AllowArgumentDialog dialog = new AllowArgumentDialog(this);
        dialog.setOnClickCallback(new AllowArgumentDialog.OnClickCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                // Stored before openMain, so the next launch skips the dialog.
                SpUtil.putSync(KEY_AGREED_VERSION, AllowArgumentDialog.CURRENT_VERSION);
                openMain();
            }
        });
        dialog.show();
    }

    private void openMain() {
        Router.build("qkan://app/main")
                .with("start_mode", "launcher")
                .with("start_timestamp", System.currentTimeMillis())
                .go(this);
        // Finishes so that back from the main screen does not return here.
        finish();
    }

    @Override
    public void clearTitle() {
        // Replaces the default empty title by hiding the title bar entirely.
        setTitleBarVisible(false);
    }
}
