/*
 * Holds the live-related settings parsed by Gson. Two countdowns default to 5 and 3 when their
 * keys are missing, and the tips text stays null.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveConfigModel implements Serializable {

    /**
     * Initializers apply only through Gson's no-argument construction; a key present in the JSON
     * overrides them.
     */
    @SerializedName("small_video_countdown_time")
    private int smallVideoCountdownTime = 5;
    @SerializedName("small_video_tips")
    private String smallVideoTips;
    @SerializedName("live_sync_countdown_second")
    private int liveSyncCountdownSecond = 3;

    public int getSmallVideoCountdownTime() {
        return smallVideoCountdownTime;
    }

    public String getSmallVideoTips() {
        return smallVideoTips;
    }

    public int getLiveSyncCountdownSecond() {
        return liveSyncCountdownSecond;
    }


}
