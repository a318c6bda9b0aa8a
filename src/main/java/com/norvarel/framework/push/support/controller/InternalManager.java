package com.norvarel.framework.push.support.controller;

/**
 * Push framework settings, filled by PushManager.init from the manifest.
 */
public class InternalManager {

    private static final InternalManager INSTANCE = new InternalManager();

    /**
     * Set by PushManager.init; null until then.
     */
    public String appKey;
    public String appVersion;
    public String buildVersion;

    public static InternalManager getInstance() {
        return INSTANCE;
    }
}
