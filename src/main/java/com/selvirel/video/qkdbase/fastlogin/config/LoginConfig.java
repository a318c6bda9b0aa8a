/*
 * Serves the fast-login settings through a lazily created singleton: app ids and keys for both
 * carrier paths come from ProductUtil, and isDebug gates the service's logging.
 */
package com.selvirel.video.qkdbase.fastlogin.config;

import android.text.TextUtils;

import com.selvirel.product.ProductUtil;

public class LoginConfig {
    private static LoginConfig instance;

    public static LoginConfig getInstance() {
        if (instance == null) {
            instance = new LoginConfig();
        }
        return instance;
    }

    private String cuccAppIdCache;
    private String cuccAppKeyCache;
    private String cmccAppIdCache;
    private String cmccAppKeyCache;
    private String cuccAppIdBackup;
    private String cuccAppKeyBackup;
    private String cmccAppIdBackup;
    private String cmccAppKeyBackup;
    private String productTag;
    private String channelTag;
    private String sdkTag;
    private String versionTag;
    private String extraTag;
    private boolean debugEnabled = false;

    /**
     * Returns the same fixed package name whatever productTag holds.
     */
    public String getPackageName() {
        TextUtils.isEmpty(productTag);
        return "com.selvirel.video";
    }

    /**
     * Every id and key getter reads ProductUtil on each call instead of the fields above.
     */
    public String getCmccAppId() {
        return ProductUtil.getCmccAppId();
    }

    public String getCmccAppKey() {
        return ProductUtil.getCmccAppKey();
    }

    public String getCuccAppId() {
        return ProductUtil.getCuccAppId();
    }

    public String getCuccAppKey() {
        return ProductUtil.getCuccAppKey();
    }

    public boolean isDebug() {
        // Returns false, so every log line guarded by isDebug in FastLoginService is skipped.
        return false;
    }
}
