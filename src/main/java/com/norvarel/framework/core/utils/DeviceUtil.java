/*
 * Supplies two device identifiers. One is the phone's device code, read through TelephonyManager
 * when READ_PHONE_STATE is granted. The other is a random UUID made once, stored in private
 * preferences and cached in a static field for the process.
 */
package com.norvarel.framework.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String PREFS = "framework_core_device";
    private static final String KEY_UUID = "device_uuid";

    private static String uuid;

    /**
     * The device code (IMEI/MEID), or "" when the permission is missing or the system withholds it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceCode(Context context) {
        // Checking the permission first avoids the SecurityException getDeviceId throws without
        // it; a null context also returns "".
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String code = tm == null ? null : tm.getDeviceId();
            return code == null ? "" : code;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static synchronized String getUUID(Context context) {
        // Synchronized so two first callers cannot make different ids; once cached, preferences
        // are not read again.
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uuid = sp.getString(KEY_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                // apply writes in the background, but the static field already holds the id, so
                // this process sees it at once.
                sp.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        return uuid;
    }
}
