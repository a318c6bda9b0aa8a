package com.selvirel.video.qkdbase.util;

/**
 * The page on screen, for what a screenshot is reported and shared with.
 */
public class ScreenShotUtil {

    public enum Page {
        HOME, SMALL_VIDEO_FEED, PERSON, CAREFULLY, LIVE, VIDEO_DETAIL
    }

    private static final ScreenShotUtil INSTANCE = new ScreenShotUtil();

    /**
     * volatile: it may be read by a thread other than the one that sets it. It is null until the
     * first setPage().
     */
    private volatile Page page;

    public static ScreenShotUtil getInstance() {
        return INSTANCE;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
