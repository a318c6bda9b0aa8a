package com.selvirel.util;

import android.support.v4.content.ContextCompat;

/**
 * App resources read through the application context.
 */
public class ResourcesUtils {

    public static int getColor(int colorRes) {
        // The colour is resolved with ContextUtil's context, not the caller's activity or its
        // theme.
        return ContextCompat.getColor(ContextUtil.getContext(), colorRes);
    }
}
