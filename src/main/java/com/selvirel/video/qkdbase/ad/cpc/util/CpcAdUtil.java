/*
 * Picks the ad cache pool size for a placement and checks whether an app package is installed,
 * remembering each package once found so repeat checks skip the package manager; clear() empties
 * that memory.
 */
package com.selvirel.video.qkdbase.ad.cpc.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;

import java.util.HashSet;
import java.util.Set;

public class CpcAdUtil {

    //已查到安装的应用包名
    private static final Set<String> installedPackages = new HashSet<>();

    /**
     * 广告位缓存池的容量
     */
    public static int getPoolSize(AdConstants.AdPlot plot) {
        // Detail uses detailPoolSize, the two end plots and the stripe plot share endPoolSize, and
        // every other plot gets feedPoolSize.
        switch (plot) {
            case VIDEO_DETAIL:
                return CpcAdPoolManager2.detailPoolSize;
            case VIDEO_END_FEED:
            case VIDEO_END_DETAIL:
            case VIDEO_STRIPE:
                return CpcAdPoolManager2.endPoolSize;
            default:
                return CpcAdPoolManager2.feedPoolSize;
        }
    }

    public static synchronized boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (installedPackages.contains(packageName)) {
            return true;
        }
        try {
            ContextUtil.getContext().getPackageManager().getPackageInfo(packageName, 0);
            installedPackages.add(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static synchronized void clear() {
        installedPackages.clear();
    }
}
