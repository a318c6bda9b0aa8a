/*
 * A start-up prompt that adds a third, go-to button to the base alert; each of its three buttons
 * runs its own listener and then dismisses.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.selvirel.video.qkdbase.R;

/**
 * 青少年模式提示弹框: "进入青少年模式"、"我知道了"和关闭
 */
public class AdolescentModelAlertDialog extends BaseAlertDialog {

    private View.OnClickListener mGotoListener;

    public AdolescentModelAlertDialog(Activity activity) {
        super(activity, R.string.start_adolescent_title, R.string.start_adolescent_message,
                R.string.start_known, R.string.start_close);
        mGotoView.setText(R.string.start_adolescent_goto);
        mGotoView.setVisibility(View.VISIBLE);
        mGotoView.setOnClickListener(v -> clickAndDismiss(mGotoListener, v));
    }

    public void setmGotoListener(View.OnClickListener listener) {
        mGotoListener = listener;
    }

    /**
     * Sets the dialog's own cancel listener, which fires on a cancel such as the back key, not on
     * the button dismissals.
     */
    public void setmOnCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    @Override
    public int getPriority() {
        return 258;
    }
}
