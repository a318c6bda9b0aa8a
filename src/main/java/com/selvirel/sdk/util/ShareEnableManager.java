package com.selvirel.sdk.util;

import com.selvirel.util.SpUtil;

/**
 * The share switch of the cold-start config ("share_enable", 1 on), kept in preferences.
 */
public class ShareEnableManager {

    private static final String KEY_SHARE_ENABLE = "key_share_enable";
    private static final ShareEnableManager INSTANCE = new ShareEnableManager();

    /**
     * Boxed so that null means not yet read from preferences.
     */
    private Boolean enabled;

    public static ShareEnableManager getInstance() {
        return INSTANCE;
    }

    /**
     * Memory and preferences are written under the same lock the reads use.
     */
    public synchronized void setShareEnable(int shareEnable) {
        // Any value other than 1, including 0, turns sharing off.
        enabled = shareEnable == 1;
        SpUtil.put(KEY_SHARE_ENABLE, enabled);
    }

    public synchronized boolean isShareEnabled() {
        if (enabled == null) {
            // Sharing is off when nothing was ever stored.
            enabled = SpUtil.getBoolean(KEY_SHARE_ENABLE, false);
        }
        return enabled;
    }

    public boolean isEnabled() {
        return isShareEnabled();
    }

    /** Forgets the value held in memory; the next read takes it from preferences. */
    public synchronized void release() {
        enabled = null;
    }
}
