package com.selvirel.video.qkdbase.event;

/**
 * Hides (1, player in full screen) or shows again (2) the floating red-wallet view.
 */
public class RadRedWalletStatusEvent {

    private final int status;

    /**
     * Status 1 hides the view and 2 shows it again; other values are stored unchecked.
     */
    public RadRedWalletStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
