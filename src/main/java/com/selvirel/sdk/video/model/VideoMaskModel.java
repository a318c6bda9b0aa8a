package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The mask over a small video that asks the user to log in or share before watching it all.
 */
public class VideoMaskModel implements Serializable {

    public enum Action {
        LOGIN, SHARE
    }

    /** 1 login, 2 share */
    @SerializedName("mask_type")
    private int maskType;
    /** 1 while the mask is on */
    @SerializedName("switch")
    private int maskSwitch;

    /** What lifts the mask, or null when the mask is off or of an unknown kind. */
    public Action getAction() {
        // A switch other than 1 means no mask, whatever maskType says.
        if (maskSwitch != 1) {
            return null;
        }
        switch (maskType) {
            case 1:
                return Action.LOGIN;
            case 2:
                return Action.SHARE;
            default:
                return null;
        }
    }

    /**
     * Turns the mask off on this object only, so getAction returns null from then on; maskType is
     * kept.
     */
    public void closeSwitch() {
        maskSwitch = 0;
    }
}
