/*
 * Builds a prompt from resource ids for the title, message and two button labels, leaving the
 * priority to subclasses. Each button routes through clickAndDismiss, so its listener runs and
 * then the dialog closes.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * 启动流程中的提示弹框: 标题、说明、确认和取消按钮; 点击按钮先回调再关闭弹框
 */
public abstract class BaseAlertDialog extends BaseDialog {

    protected final TextView mGotoView;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    public BaseAlertDialog(Context context, int titleRes, int messageRes, int confirmRes, int cancelRes) {
        super(context, R.style.DialogTransparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_alert, null);
        ((TextView) view.findViewById(R.id.tv_start_alert_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_start_alert_message)).setText(messageRes);
        TextView confirm = view.findViewById(R.id.tv_start_alert_confirm);
        TextView cancel = view.findViewById(R.id.tv_start_alert_cancel);
        confirm.setText(confirmRes);
        cancel.setText(cancelRes);
        // Bound through onConfirm rather than a lambda so subclasses can add work before the
        // confirm listener runs.
        confirm.setOnClickListener(this::onConfirm);
        cancel.setOnClickListener(v -> clickAndDismiss(mCancelListener, v));
        // Exposed for subclasses to label, show and wire; this class gives it no text or handler.
        mGotoView = view.findViewById(R.id.tv_start_alert_goto);
        setContentView(view);
    }

    protected void onConfirm(View view) {
        clickAndDismiss(mConfirmListener, view);
    }

    /**
     * The listener runs while the dialog is still showing; dismiss follows even when no listener
     * was set.
     */
    protected void clickAndDismiss(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dismiss();
    }

    public void setmConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        // No display condition.
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        // Allowed on any page.
        return true;
    }
}
