/*
 * Shows a consent dialog that cannot be cancelled and asks the user to accept the user agreement
 * and the privacy policy. The constructor inflates the layout, wires both buttons, and builds a
 * spanned message in which the two policy titles carry click spans. Either button first notifies
 * the optional OnClickCallback and then dismisses. Register the callback before the dialog is
 * shown, or the user's choice is not reported.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.qkdbase.widget.span.ArgumentLabelClickSpan;

/**
 * 授权协议弹框
 */
public class AllowArgumentDialog extends BaseDialog {

    /* 当前授权协议版本 */
    public static int CURRENT_VERSION = 1;

    TextView mCancelView;
    TextView mSureView;
    TextView mTipView;
    /**
     * Shows the spanned consent text, so it must keep the link movement method set below for its
     * spans to react to taps.
     */
    TextView mCotentView;

    /**
     * May stay null; both button handlers check it before calling.
     */
    OnClickCallback mCallback;

    public AllowArgumentDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        // Set before the spans are built, because each ArgumentLabelClickSpan is constructed with
        // mContext.
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_allow_argument, null);
        mCancelView = view.findViewById(R.id.tv_cancel);
        mSureView = view.findViewById(R.id.tv_sure);
        mTipView = view.findViewById(R.id.tv_tip);
        mCotentView = view.findViewById(R.id.tv_content);

        mCancelView.setOnClickListener(v -> onCLoseClick());
        mSureView.setOnClickListener(v -> onSureClick());
        mTipView.setText(String.format("欢迎您使用%s。在使用过程中，本应用需要访问获取手机信息权限，用户获取IMEI，识别和区分不同用户。", ContextUtil.getAppName()));

        // The message is assembled from five pieces so that only the two titles between the
        // bracket strings carry click spans.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString start = new SpannableString("我们将严格遵守相关法律和隐私政策以保护您的个人信息。请您阅读并同意《");
        SpannableString middle = new SpannableString("》、《");
        SpannableString end = new SpannableString("》。");

        /* 用户协议 */
        SpannableString userArgument = new SpannableString("用户协议");
        ArgumentLabelClickSpan userArgumentSpan = new ArgumentLabelClickSpan(mContext, "用户协议"
                , R.color.color_0080FF, R.color.gray_999999, R.color.transparent, R.color.transparent);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span on exactly the title, so the bracket text
        // appended next to it is not clickable.
        userArgument.setSpan(userArgumentSpan, 0, userArgument.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /* 隐私政策 */
        SpannableString priacyPolicy = new SpannableString("隐私政策");
        ArgumentLabelClickSpan priacyPolicySpan = new ArgumentLabelClickSpan(mContext, "隐私政策"
                , R.color.color_0080FF, R.color.gray_999999, R.color.transparent, R.color.transparent);
        priacyPolicy.setSpan(priacyPolicySpan, 0, priacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(start);
        builder.append(userArgument);
        builder.append(middle);
        builder.append(priacyPolicy);
        builder.append(end);

        mCotentView.setText(builder);
        // Without LinkMovementMethod the TextView never routes touches to the click spans.
        mCotentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the default tint drawn over a tapped span.
        mCotentView.setHighlightColor(Color.TRANSPARENT);

        setContentView(view);
        // Back presses and outside taps do not close it, so it normally closes through one of the
        // two buttons.
        setCancelable(false);
    }

    /**
     * The callback runs before dismiss, so it still sees the dialog as showing.
     */
    private void onSureClick() {
        if (mCallback != null) {
            mCallback.onSure();
        }
        dismiss();
    }

    private void onCLoseClick() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
        dismiss();
    }

    public interface OnClickCallback {

        void onCancel();

        void onSure();

    }

    /**
     * Fixed priority for BaseDialog, larger than the 259 returned by VideoListCardDialog.
     */
    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    /**
     * Always allows showing, whatever target view is passed.
     */
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setOnClickCallback(OnClickCallback callback) {
        mCallback = callback;
    }

}
