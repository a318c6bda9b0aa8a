package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.AdFloatLayer;

/**
 * Carries the home ad float-layer config (AdFloatManager) to the home page.
 */
public class AdManagerEvent {

    private AdFloatLayer config;

    /**
     * The config is stored as given. It is not checked for null.
     */
    public static AdManagerEvent newInstance(AdFloatLayer config) {
        AdManagerEvent event = new AdManagerEvent();
        event.config = config;
        return event;
    }

    public AdFloatLayer getConfig() {
        return config;
    }
}
