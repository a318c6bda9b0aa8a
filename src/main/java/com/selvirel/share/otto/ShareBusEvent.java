package com.selvirel.share.otto;

/**
 * Share result event on the share bus, received by SocialShareActivity and ShareEventPresenter.
 */
public class ShareBusEvent {
}
