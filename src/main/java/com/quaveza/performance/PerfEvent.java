package com.quaveza.performance;

import java.util.Map;

/**
 * A timing event: its code, the group (page key) it belongs to and extras that go into the report.
 */
public class PerfEvent {

    private final int key;
    private final int group;
    private final int flags;
    private final Map<String, String> extras;

    /**
     * Without setPageKey the group is 0, and extras stay null unless set.
     */
    private PerfEvent(Builder builder) {
        key = builder.key;
        group = builder.pageKey;
        extras = builder.extras;
        // the install-first and start-from-push launch codes carry their flag (see TimeCalc.Node)
        flags = key == -2147483638 ? 0x1 : key == -2147483637 ? 0x2 : 0;
    }

    public int getKey() {
        return key;
    }

    public int getGroup() {
        return group;
    }

    public String getDesc() {
        // Has a leading space, e.g. " code:5", for appending to log text.
        return " code:" + key;
    }

    public int getFlags() {
        return flags;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class Builder {

        private int key;
        private int pageKey;
        private Map<String, String> extras;

        public static Builder create(int code) {
            Builder builder = new Builder();
            builder.key = code;
            return builder;
        }

        public Builder setPageKey(int pageKey) {
            this.pageKey = pageKey;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public PerfEvent build() {
            return new PerfEvent(this);
        }
    }
}
