/*
 * Checks phone numbers against one precompiled pattern.
 */
package com.norvarel.framework.core.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    // Mainland China mobile numbers: 11 digits, 1 then 3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobile) {
        // Only a whole 11-digit string matches: 13000000000 passes, 12000000000 fails on its
        // second digit, and null returns false.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
