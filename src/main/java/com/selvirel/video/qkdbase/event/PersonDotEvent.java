package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.HeartModel;

/**
 * Posted with the heartbeat's red spots for the "Me" tab.
 */
public class PersonDotEvent {

    private boolean removeTabRedDot;
    private HeartModel mHeartModel;

    /**
     * The heartModel may be null. getmHeartModel then returns null and the tab's dot is removed.
     */
    public static PersonDotEvent newInstance(HeartModel heartModel) {
        PersonDotEvent event = new PersonDotEvent();
        event.mHeartModel = heartModel;
        // a heartbeat without red spots clears the tab's dot
        event.removeTabRedDot = heartModel == null || heartModel.getRedSpot() == null;
        return event;
    }

    public boolean isRemoveTabRedDot() {
        return removeTabRedDot;
    }

    public HeartModel getmHeartModel() {
        return mHeartModel;
    }
}
