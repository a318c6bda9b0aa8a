// Stand-in for the Pangolin ad SDK's shell API (com.ttshell): a full-screen ("draw") feed ad, plain like TTFeedOb.
package com.ttshell.sdk.api;

public class TTDrawFeedOb extends TTFeedOb {

    TTDrawFeedOb(String codeId, int index) {
        super(codeId, index);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        // an image ad plays no video to interrupt
    }
}
