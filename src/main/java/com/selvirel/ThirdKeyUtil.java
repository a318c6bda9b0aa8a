package com.selvirel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvirel.util.ContextUtil;

/**
 * Keys of the third-party platforms the app signs in with, read from the manifest's meta-data; "" when not set.
 */
public class ThirdKeyUtil {

    /** The WeChat open-platform app id (meta-data WX_APP_ID). */
    public static String getWxAppId() {
        Context context = ContextUtil.getContext();
        try {
            // metaData is null when the manifest declares no meta-data.
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get("WX_APP_ID");
            // toString also covers a meta-data value stored as a number.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
