package com.selvirel.product;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvirel.util.ContextUtil;

/**
 * The product's keys for the carriers' one-tap login SDKs (China Mobile "cmcc", China Unicom "cucc"), read from
 * the manifest's meta-data (CMCC_APP_ID, CMCC_APP_KEY, CUCC_APP_ID, CUCC_APP_KEY); "" when not set.
 */
public class ProductUtil {

    public static String getCmccAppId() {
        return metaData("CMCC_APP_ID");
    }

    public static String getCmccAppKey() {
        return metaData("CMCC_APP_KEY");
    }

    public static String getCuccAppId() {
        return metaData("CUCC_APP_ID");
    }

    public static String getCuccAppKey() {
        return metaData("CUCC_APP_KEY");
    }

    /**
     * Read afresh on every call. A value the manifest holds as a number comes back through
     * toString. A missing package, a manifest with no meta-data or an absent key all give "".
     */
    private static String metaData(String name) {
        Context context = ContextUtil.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
