package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The content ad shown inside a small video; adFrom is the ad source (AdManager2.SOURCE_*).
 */
public class ContentAdModel implements Serializable {

    /**
     * Stays 0 when the server leaves out ad_from.
     */
    @SerializedName("ad_from")
    private int adFrom;
    @SerializedName("ad_version")
    private String adVersion;
    @SerializedName("ad_content_icon_url")
    private String adContentIconUrl;

    public int getAdFrom() {
        return adFrom;
    }

    /**
     * Lets the client replace the source read from JSON.
     */
    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public String getAdContentIconUrl() {
        return adContentIconUrl;
    }
}
