package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.text.TextUtils;

/**
 * The refresh header that ends a refresh with a tip about its result ("N new videos", "network error").
 */
public class CustomRefreshLayoutHeaderWithTip extends CustomRefreshLayoutHeaderNew {

    /**
     * The tip stays 1000 ms, longer than the 300 ms plain finish.
     */
    private static final int TIP_DURATION = 1000;

    private String mTipString;

    public CustomRefreshLayoutHeaderWithTip(Context context) {
        super(context);
    }

    public void setmTipString(String tipString) {
        mTipString = tipString;
    }

    @Override
    public int onFinish() {
        // The tip is never cleared here. It shows on every later finish until set to null or
        // empty.
        if (TextUtils.isEmpty(mTipString)) {
            return super.onFinish();
        }
        mText.setText(mTipString);
        return TIP_DURATION;
    }
}
