// Stands in for the Qukan media player SDK (com.qukan.media.player), which no registry serves: the play/preload options.
package com.qukan.media.player;

public class QkmPlayOption {

    /** P2P delivery type of the stream (0 none). */
    public int p2pType;
}
