package com.selvirel.share.otto;

/**
 * Share page event on the share bus, received by ShareEventPresenter.
 */
public class SharePageEvent {
}
