// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): what an ad load asks for.
package com.ttshell.sdk.api.model;

public class TTObSlot {

    private final String codeId;

    private final int obCount;

    private TTObSlot(Builder builder) {
        codeId = builder.codeId;
        obCount = builder.obCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getObCount() {
        return obCount;
    }

    public static class Builder {

        private String codeId;

        private int obCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setObCount(int obCount) {
            this.obCount = obCount;
            return this;
        }

        // deep links, image size and orientation shape real creatives; plain ads have none of them
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public TTObSlot build() {
            return new TTObSlot(this);
        }
    }
}
