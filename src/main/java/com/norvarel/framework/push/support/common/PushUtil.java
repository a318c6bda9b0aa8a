/*
 * Small string helpers for the push code.
 */
package com.norvarel.framework.push.support.common;

public class PushUtil {

    public static boolean isNumber(String str) {
        // Accepts digits with at most one decimal part: "12" and "3.50" pass, while "-1", ".5" and
        // "1." fail.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    public static String join(String separator, Object[] items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // The separator goes only between items, so an empty array gives "" and a null item
            // appears as the text null.
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }
}
