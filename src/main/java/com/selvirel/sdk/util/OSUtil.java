/*
 * Static helpers that return device and account identifiers, keeping some of them in static
 * fields. The Inno device info and tuid come from InnoMain, either loaded on request or pushed in
 * through setDeviceIds. The model and manufacturer strings come from DeviceUtil and are cached,
 * with a capped number of lookup attempts while the result is empty. The remaining methods pass
 * straight through to Android settings, the identifier manager or the account singleton.
 */
package com.selvirel.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.open.manager.JFIdentifierManager;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.DeviceUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class OSUtil {

    public static String deviceTuidCache;

    private static String deviceInfo;
    private static String tuid;

    /**
     * Caps how many times each of getDeviceModel and getDeviceManufacturer calls DeviceUtil while
     * its result stays empty.
     */
    private static int maxRetryCount = 5;
    private static String deviceModel;
    private static String deviceManufacturer;

    private static AtomicInteger infoRetryCount = new AtomicInteger(0);
    private static AtomicInteger tuidRetryCount = new AtomicInteger(0);
    private static AtomicInteger deviceModelRetryCount = new AtomicInteger(0);
    private static AtomicInteger deviceManufacturerRetryCount = new AtomicInteger(0);

    public static String loadDeviceInfo(Context context) {
        // Overwrites the cached value with whatever InnoMain returns, even an empty result.
        deviceInfo = InnoMain.loadInfo(context);
        return deviceInfo;
    }

    public static String loadTuid(Context context) {
        tuid = InnoMain.loadTuid(context);
        return tuid;
    }

    /** The Inno device token (tuid), loaded on first use. */
    public static String getDeviceToken(Context context) {
        // Calls InnoMain again on each call for as long as the cached tuid is empty.
        if (TextUtils.isEmpty(tuid)) {
            loadTuid(context);
        }
        return tuid;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOaid2() {
        String oaid = "";
        try {
            oaid = JFIdentifierManager.getInstance().getOaid();
            // A null or empty identifier is turned into "". An exception is printed and "" is
            // returned, so callers always get a non-null string.
            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    public static void setDeviceIds(String innoDeviceInfo, @NonNull String innoTuid) {
        // An empty device info leaves the earlier value in place, while the tuid is replaced on
        // every call.
        if (!TextUtils.isEmpty(innoDeviceInfo)) {
            OSUtil.deviceInfo = innoDeviceInfo;
        }
        OSUtil.tuid = innoTuid;
    }

    public static String deviceUniqueId;

    public static String getInnoVersion() {
        return InnoMain.getVersion();
    }

    public static String getAccountUserId(Context context) {
        return AccountUtil.getInstance().getUserId();
    }

    public static String getDeviceModel() {
        // Each empty result uses up one attempt. For example, if DeviceUtil returns empty five
        // times, the counter reaches 5, and later calls return the empty value without calling
        // DeviceUtil again.
        if (TextUtils.isEmpty(deviceModel) && deviceModelRetryCount.get() < maxRetryCount) {
            deviceModel = DeviceUtil.getDeviceModel();
            deviceModelRetryCount.incrementAndGet();
        }
        return deviceModel;
    }

    public static String getDeviceManufacturer() {
        if (TextUtils.isEmpty(deviceManufacturer) && deviceManufacturerRetryCount.get() < maxRetryCount) {
            deviceManufacturer = DeviceUtil.getDeviceManufacturer();
            deviceManufacturerRetryCount.incrementAndGet();
        }
        return deviceManufacturer;
    }

    public static boolean isLegacyAndroid() {
        // True only for API levels 21 through 28, that is, from LOLLIPOP up to but not including
        // Q.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
