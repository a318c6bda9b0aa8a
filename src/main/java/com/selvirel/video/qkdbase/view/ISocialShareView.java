package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

/**
 * A page with a share panel: gets the panel's action tools (copy link, dislike, report, favorite, like ...).
 */
public interface ISocialShareView {

    /**
     * Called once for each tapped tool; platform and action tell which tool it was.
     */
    void onShareItemClick(String from, int platform, int action, String url, BusinessBody body, String extra);
}
