/*
 * Holds the SDK settings: a client name fixed at construction, an enabled flag that defaults to
 * true and a debug flag that defaults to false.
 */
package com.quaveza.performance;

/**
 * Settings of the performance SDK, given to PerfSdk.init.
 */
public class PerfConfig {

    private final String clientName;
    private boolean enabled = true;
    private boolean debug;

    public PerfConfig(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
