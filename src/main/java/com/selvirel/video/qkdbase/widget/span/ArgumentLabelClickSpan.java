/*
 * Clickable span for agreement links: it draws text and background in pressed or normal colors
 * chosen by a flag set through setPressed, and on click opens the web activity route with a URL
 * picked by matching the label text. The colors are resolved once at construction, so
 * updateDrawState only chooses between stored values.
 */
package com.selvirel.video.qkdbase.widget.span;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;

/**
 * 处理用户协议和隐私权政策点击的ClickSpan
 */
public class ArgumentLabelClickSpan extends BaseTouchableSpan {

    /**
     * 用户协议
     */
    private final static String LABEL_ARGUMENT = "用户协议";
    /**
     * 隐私权政策
     */
    private final static String LABEL_ARGUMENT_SECRET = "隐私政策";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * label字符串
     */
    private String mLabelStr;

    /**
     * 正常文字色
     */
    private int mNormalTextColor;

    /**
     * 点击文字色
     */
    private int mPressedTextColor;

    /**
     * 正常时背景色
     */
    private int mNormalBackgroundColor;

    /**
     * 点击时背景色
     */
    private int mPressedBackgroundColor;

    /**
     * 是否被点击
     */
    private boolean mIsPressed;

    /**
     * Each argument after labelStr is a color resource id, looked up immediately with
     * ContextCompat.getColor.
     */
    public ArgumentLabelClickSpan(Context context, String labelStr, int normalTextColorResId, int pressedTextColorResId, int normalBackgroundColorResId, int pressedBackgroundColorResId) {
        mContext = context;
        mLabelStr = labelStr;
        mNormalTextColor = ContextCompat.getColor(mContext, normalTextColorResId);
        mPressedTextColor = ContextCompat.getColor(mContext, pressedTextColorResId);
        mNormalBackgroundColor = ContextCompat.getColor(mContext, normalBackgroundColorResId);
        mPressedBackgroundColor = ContextCompat.getColor(mContext, pressedBackgroundColorResId);
    }

    @Override
    public void setPressed(boolean isSelected) {
        // Only records the state; the new colors appear when the text is next drawn and
        // updateDrawState reads the flag.
        mIsPressed = isSelected;
    }

    @Override
    public void onSpanClick(View widget) {
        if (TextUtils.isEmpty(mLabelStr) || mContext == null) {
            return;
        }
        // The label must equal one of the two constants exactly; any other text makes the click do
        // nothing. The URL is read from H5PathUtil at click time.
        if (TextUtils.equals(LABEL_ARGUMENT, mLabelStr)) {
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(ContextUtil.getContext()).getArgument())
                    .go(mContext);
        } else if (TextUtils.equals(LABEL_ARGUMENT_SECRET, mLabelStr)) {
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getInstance(ContextUtil.getContext()).getArgumentSecret())
                    .go(mContext);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Underline is always turned off, and bgColor is set on the paint directly to draw the
        // span background.
        ds.setUnderlineText(false);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : mNormalBackgroundColor;
    }

}
