/*
 * Reads string resources, plain or formatted with arguments, through the application context from
 * ContextUtil. orDefault replaces only null, so an empty string is returned as it is.
 */
package com.selvirel.util;

/**
 * App string resources and string defaults.
 */
public class StringUtils {

    public static String getString(int resId) {
        return ContextUtil.getContext().getString(resId);
    }

    public static String format(int resId, Object... args) {
        return ContextUtil.getContext().getString(resId, args);
    }

    public static String orDefault(String value, String defValue) {
        return value == null ? defValue : value;
    }
}
