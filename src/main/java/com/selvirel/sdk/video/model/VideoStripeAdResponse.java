/*
 * Carries the stripe-ad reply: Response's common fields plus a data object holding the ad as a
 * video item.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

import java.io.Serializable;

/**
 * Reply with the stripe ad shown over a playing video.
 */
public class VideoStripeAdResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * The key in the reply is snake_case, hence the mapping.
         */
        @SerializedName("video_stripe_ad")
        private VideoItemModel videoStripeAd;

        public VideoItemModel getVideoStripeAd() {
            return videoStripeAd;
        }
    }
}
