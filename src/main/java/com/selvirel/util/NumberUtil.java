package com.selvirel.util;

/**
 * Number parsing that falls back to a default on bad input.
 */
public class NumberUtil {

    public static int parseInt(String value, int defValue) {
        try {
            // Null, blank, non-numeric or out-of-range input gives defValue. " 42 " gives 42, and
            // "2147483648" gives defValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
