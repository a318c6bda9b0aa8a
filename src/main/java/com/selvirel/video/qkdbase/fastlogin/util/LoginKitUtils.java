package com.selvirel.video.qkdbase.fastlogin.util;

/**
 * 一键登录 SDK 结果的解析
 */
public class LoginKitUtils {

    /** The number in text, or -1 when it is not one. */
    public static int parseInt(String text) {
        // Null text also gives -1, through the caught NullPointerException. The text "-1" looks
        // the same as a failure.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
