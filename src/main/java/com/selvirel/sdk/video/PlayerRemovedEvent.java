package com.selvirel.sdk.video;

/**
 * The shared player was taken away from the screen that showed it.
 */
public class PlayerRemovedEvent {

    /**
     * Stays 0 unless the sender assigns it before posting.
     */
    public int type;
}
