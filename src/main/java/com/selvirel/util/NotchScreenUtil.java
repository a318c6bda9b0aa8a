package com.selvirel.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (display cutout): the system's cutout on Android 9+, the vendors'
 * own flags on the Huawei, Xiaomi, OPPO and vivo phones of Android 8.
 */
public class NotchScreenUtil {

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Insets are null before the decor view is attached. The check then falls through to
            // the vendor flags.
            if (insets != null) {
                return insets.getDisplayCutout() != null;
            }
        }
        // MIUI reports a notch as the property value "1".
        if ("1".equals(DeviceUtil.getSystemProperty("ro.miui.notch"))) {
            return true;
        }
        if (activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return true;
        }
        // Huawei's flag is tried first, then vivo's.
        return vendorFlag(activity, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen")
                || vendorFlag(activity, "android.util.FtFeature", "isFeatureSupport");
    }

    /**
     * Reflection. Any failure, such as a class or method missing on another vendor's phone, reads
     * as no notch.
     */
    private static boolean vendorFlag(Activity activity, String className, String method) {
        try {
            Class<?> clazz = activity.getClassLoader().loadClass(className);
            Object result = "isFeatureSupport".equals(method)
                    ? clazz.getMethod(method, int.class).invoke(null, 0x20) // vivo: 0x20 = notch
                    : clazz.getMethod(method).invoke(null);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }
}
