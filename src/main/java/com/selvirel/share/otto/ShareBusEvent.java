package com.selvirel.share.otto;

/**
 * Content of a page sent to a share target, received by SocialShareActivity and ShareEventPresenter.
 */
public class ShareBusEvent {

    public final String page;
    public final int platform;
    public final String id;

    /**
     * All fields are final; an event is not changed after it is built.
     */
    public ShareBusEvent(String page, int platform, String id) {
        this.page = page;
        this.platform = platform;
        this.id = id;
    }
}
