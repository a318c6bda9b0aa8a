package com.selvirel.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identity and build information.
 */
public class DeviceUtil {

    private static String deviceCode;

    /** The telephony device id (IMEI/MEID), or "" without the phone permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            // Checked first so getDeviceId is only called with the permission; any exception also
            // gives "".
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null service and a null id both become "".
                String id = tm == null ? null : tm.getDeviceId();
                return id == null ? "" : id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The device code ("dc") sent to the servers: the device id, kept once read. */
    public static String getDeviceCode(Context context) {
        // An empty result isn't cached, so the id is read again on each call until one comes back.
        if (TextUtils.isEmpty(deviceCode)) {
            deviceCode = getDeviceId(context);
        }
        return deviceCode;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The Android version name (os_version). */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Huawei and Honor phones, whose EMUI carries the HMS push channel. */
    public static boolean isPushSupportedDevice() {
        // Lowercased so the match ignores case; a null manufacturer matches nothing.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    /** The EMUI version ("EmotionUI_4.1" gives "4.1"), or "" on other ROMs. */
    public static String getRomVersion() {
        String emui = getSystemProperty("ro.build.version.emui");
        // Only the text after the first '_' is kept; a value without one is returned whole.
        int index = emui.indexOf('_');
        return index >= 0 ? emui.substring(index + 1) : emui;
    }

    static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden class, reached by reflection; any failure gives an
            // empty string.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
