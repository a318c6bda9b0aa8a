package com.selvirel.video.qkdcontent.model;

/**
 * Asks the home tab to load its channel list again (e.g. after a follow, for the follow channel);
 * selectDefault: whether to go back to the default channel afterwards.
 */
public class ReloadChannelListEvent {

    public final boolean selectDefault;

    /**
     * Created only through newInstance.
     */
    private ReloadChannelListEvent(boolean selectDefault) {
        this.selectDefault = selectDefault;
    }

    /**
     * Goes back to the default channel.
     */
    public static ReloadChannelListEvent newInstance() {
        return newInstance(true);
    }

    public static ReloadChannelListEvent newInstance(boolean selectDefault) {
        return new ReloadChannelListEvent(selectDefault);
    }
}
