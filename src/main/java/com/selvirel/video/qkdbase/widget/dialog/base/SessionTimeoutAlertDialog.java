/*
 * A login-expired prompt whose priority is above every other prompt shown here, so DialogManager
 * picks it first whenever it is queued.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;

/**
 * 登录失效弹框: "重新登录"打开登录页
 */
public class SessionTimeoutAlertDialog extends BaseAlertDialog {

    public SessionTimeoutAlertDialog(Activity activity) {
        super(activity, R.string.start_session_title, R.string.start_session_message,
                R.string.start_login_again, R.string.start_cancel);
    }

    @Override
    protected void onConfirm(View view) {
        // Navigation starts before super.onConfirm runs the confirm listener and dismisses.
        Router.build("qkan://app/account_login").go(mContext);
        super.onConfirm(view);
    }

    @Override
    public int getPriority() {
        return 1048576;
    }
}
