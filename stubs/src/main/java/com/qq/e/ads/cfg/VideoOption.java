// Stand-in for the Tencent GDT ad SDK (com.qq.e): video play options of a native ad.
package com.qq.e.ads.cfg;

public class VideoOption {

    public final int autoPlayPolicy;

    public final boolean autoPlayMuted;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
        autoPlayMuted = builder.autoPlayMuted;
    }

    public static class Builder {

        private int autoPlayPolicy;

        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
