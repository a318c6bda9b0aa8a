/*
 * Answers whether a package is installed, using a set of package names read from PackageManager on
 * first use and kept until a caller asks for a refresh.
 */
package com.selvirel.video.qkdbase.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 已安装应用的包名列表（读一次后缓存）
 */
public class AppListManager {

    private Set<String> installed;

    private static class Holder {
        private static final AppListManager INSTANCE = new AppListManager();
    }

    public static AppListManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param refresh 重新读取已安装列表（装/卸应用之后）
     */
    public synchronized boolean isInstalled(String packageName, boolean refresh) {
        // An empty name returns false without reading the package list.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A refresh rebuilds the set from scratch so uninstalled packages drop out. The
        // synchronized method stops one call from swapping the set while another reads it.
        if (installed == null || refresh) {
            installed = new HashSet<>();
            for (PackageInfo info : ContextUtil.getContext().getPackageManager().getInstalledPackages(0)) {
                installed.add(info.packageName);
            }
        }
        return installed.contains(packageName);
    }
}
