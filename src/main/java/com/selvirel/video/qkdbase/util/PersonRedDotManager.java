package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.SpUtil;

/**
 * Red dots of the "Me" page: the last heartbeat's red spots, and when each dot was last shown and opened.
 * Opening a dot drops the cached spots, so the dot stays off until the next heartbeat brings it again.
 */
public class PersonRedDotManager {

    public enum Action {
        MESSAGE, COLLECT
    }

    /**
     * One shared instance. Opening a dot sets its red spot to null until the next heartbeat
     * refills it.
     */
    public static final HeartModel redSpotCache = new HeartModel();

    public static void markShown(Action action) {
        // The key is per action, such as "key_person_red_dot_shown_message", and it holds the app
        // clock's millis.
        SpUtil.put("key_person_red_dot_shown_" + action.name().toLowerCase(), DateAndTimeUtils.getInstance().getCurrentTimeMillis());
    }

    public static void markClicked(Action action) {
        SpUtil.put("key_person_red_dot_clicked_" + action.name().toLowerCase(), DateAndTimeUtils.getInstance().getCurrentTimeMillis());
        redSpotCache.setRedSpot(null);
    }
}
