package com.selvirel.util;

/**
 * Screen size of the app's display and dp sizes in pixels.
 */
public class ScreenUtil {

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /** A size given in dp, in pixels. */
    public static int getSize(int dp) {
        // Same conversion as dp2px, taking an int dp.
        return DensityUtil.dp2px(dp);
    }

    public static int getScreenWidth() {
        // Measured on ContextUtil's context.
        return DensityUtil.getScreenWidth(ContextUtil.getContext());
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight(ContextUtil.getContext());
    }
}
