package com.selvirel.video.qkdbase.common.utils;

import com.selvirel.video.qkdbase.R;

/**
 * Avatar helpers.
 */
public final class PortraitUtil {

    private PortraitUtil() {
    }

    /** The avatar shown for an author without one. */
    public static int getDefaultPortrait() {
        // Returns a drawable resource id, not an image URL.
        return R.drawable.ic_default_portrait;
    }
}
