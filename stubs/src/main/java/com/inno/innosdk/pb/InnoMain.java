// Stand-in for the Inno anti-fraud SDK's InnoMain (com.inno.innosdk), which no registry serves.
// It gives a device fingerprint and a per-install id made on the device, with no contact to Inno's servers.
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InnoMain {

    private static final String VERSION = "standin-1.0";
    /* values the app hands the SDK (channel, member id); the real SDK sends them with its reports */
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    /** A fingerprint of the device: hex SHA-1 of its Android id and build fingerprint. */
    public static String loadInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((androidId + "|" + Build.FINGERPRINT).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The install's id: made on first call and kept in the app's preferences. */
    public static synchronized String loadTuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("inno_standin", Context.MODE_PRIVATE);
        String tuid = sp.getString("tuid", null);
        if (tuid == null) {
            tuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("tuid", tuid).apply();
        }
        return tuid;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setValueMap(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
