package com.selvirel.share.otto;

/**
 * A tool tapped on the share panel of a page (the page name its ShareEventPresenter was made with).
 */
public class SharePageEvent {

    public final String page;
    /** a share target (SocialUtils.WECHAT .. QZONE) or an action (COPY_LINK, DISLIKE ...) */
    public final int tool;

    /**
     * page and tool are final, so every subscriber sees the same values.
     */
    public SharePageEvent(String page, int tool) {
        this.page = page;
        this.tool = tool;
    }
}
