/*
 * Collects the package name, its version name and code from PackageManager, and the OS release and
 * device model, in snake_case fields for the login. If the package lookup fails, the version
 * fields keep null and 0 and the rest are still filled.
 */
package com.brinotia.innotechchat.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brinotia.innotechchat.utils.LogUtils;

/**
 * App and device info sent with the login.
 */
public class AppInfo {

    private String package_name;
    private String version_name;
    private int version_code;
    private String os_version;
    private String model;

    public AppInfo(Context context) {
        package_name = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(package_name, 0);
            version_name = info.versionName;
            version_code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("AppInfo package not found:" + e.getMessage());
        }
        os_version = Build.VERSION.RELEASE;
        model = Build.MODEL;
    }
}
