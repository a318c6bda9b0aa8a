/*
 * Formats numbers and text for display. Counts are shortened with the Chinese 万 (10^4) and 亿
 * (10^8) units and then wrapped in view, watcher and like captions. Titles are cut to five
 * characters, and text width comes from a TextPaint.
 */
package com.selvirel.util;

import android.text.TextPaint;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 文本处理相关的统一方法集
 */

public final class TextUtil {

    /**
     * The count is shortened only when it is strictly above 10000, so 10000 stays "10000". It is
     * divided as a float, then formatted to one decimal with a trailing ".0" dropped: 12345 gives
     * "1.2万" and 20000 gives "2万".
     */
    public static String formatCount(int count) {
        if (count > 10000) {
            String value = new DecimalFormat("0.0").format(count / 10000f);
            if (value.endsWith(".0")) {
                value = value.substring(0, value.length() - 2);
            }
            return value + "万";
        }
        return String.valueOf(count);
    }

    /**
     * Uses the same rule as the int overload, but the long is converted to float before dividing.
     */
    public static String formatCount(long count) {
        if (count > 10000) {
            String value = new DecimalFormat("0.0").format(count / 10000f);
            if (value.endsWith(".0")) {
                value = value.substring(0, value.length() - 2);
            }
            return value + "万";
        }
        return String.valueOf(count);
    }

    /** Counts on the small-video page: "1.2万" from 10000 on, "1.2亿" from 100000000 on. */
    public static String formatNumber(long count) {
        // The 亿 check must come first, so that 100000000 gives "1亿" instead of "10000万".
        if (count >= 100000000) {
            return trimZero(new DecimalFormat("0.0").format(count / 100000000f)) + "亿";
        }
        // This bound includes 10000 itself, unlike formatCount: 10000 gives "1万".
        if (count >= 10000) {
            return trimZero(new DecimalFormat("0.0").format(count / 10000f)) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * "3.0" becomes "3", while "3.5" is returned unchanged.
     */
    private static String trimZero(String value) {
        return value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
    }

    public static String formatViewCount(String value) {
        String str = "0";
        // If the value is null or not a number, the stack trace is printed and the caption reads
        // "0次观看".
        try {
            str = formatCount(Long.parseLong(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("%s次观看", str);
    }

    public static String formatWatchingCount(String value) {
        String str = "0";
        try {
            str = formatCount(Long.parseLong(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("%s人正在观看", str);
    }

    public static String formatLikeCount(String value) {
        String str = "0";
        try {
            // The value is parsed as an int, so anything outside the int range falls back to "0".
            str = formatCount(Integer.parseInt(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("%s赞", str);
    }

    public static String ellipsizeTitle(String title) {
        // Titles longer than five characters keep their first five plus "...", so "abcdefg" gives
        // "abcde...". A null or empty title gives "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 5) {
                sb.append(title.substring(0, 5));
                sb.append("...");
            } else {
                sb.append(title);
            }
        }
        return sb.toString();
    }

    public static float measureTextWidth(TextPaint textPaint, String text) {
        return textPaint.measureText(text);
    }
}
