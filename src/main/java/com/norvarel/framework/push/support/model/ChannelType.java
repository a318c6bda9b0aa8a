package com.norvarel.framework.push.support.model;

/**
 * The vendor push channel a token or message came through.
 */
public enum ChannelType {
    /**
     * Channels travel by name() in intents, so renaming a constant breaks valueOf on taps already
     * pending.
     */
    XIAOMI, HUAWEI, OPPO, GETUI
}
