/*
 * Read-only ad source entry filled by Gson from snake_case keys. Absent string keys leave null,
 * and an absent ad_from leaves 0, which matches none of the listed sources.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告位的一个广告来源
 */
public class AdItemModel2 {
    @SerializedName("ad_from")
    private int adFrom;// 1 CPC, 2 穿山甲, 3 广点通
    @SerializedName("ad_slot_id")
    private String adSlotId;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("click_url")
    private String clickUrl;

    public int getAdFrom() {
        return adFrom;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
