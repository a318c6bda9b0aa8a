/*
 * Holds the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them without repeating the literal text.
 */
package com.selvirel.video;

public final class Manifest {

    public static final class permission {
        public static final String c2dMessagePermission = "com.hd.video.permission.C2D_MESSAGE";
        public static final String pushMessagePermission = "com.hd.video.push.permission.MESSAGE";
        public static final String mipushReceivePermission = "com.hd.video.permission.MIPUSH_RECEIVE";
        public static final String getuiServicePermission = "getui.permission.GetuiService.com.hd.video";
    }
}
