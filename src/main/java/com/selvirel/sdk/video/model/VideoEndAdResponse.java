/*
 * Gson reply whose data object carries the end-of-video ad as a VideoItemModel under
 * "video_end_ad".
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

import java.io.Serializable;

/**
 * Reply with the ad shown when a video ends.
 */
public class VideoEndAdResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        @SerializedName("video_end_ad")
        private VideoItemModel videoEndAd;

        /**
         * Null when the reply had no ad. getData itself may also return null.
         */
        public VideoItemModel getVideoEndAd() {
            return videoEndAd;
        }
    }
}
