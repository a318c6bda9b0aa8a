/*
 * Popup body filled by Gson: an id, the list of CardModel items and a Pager; items and pager stay
 * null when their keys are missing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.util.List;

/**
 * 运营弹窗(视频卡片)的内容
 */
public class CardResponseBody {
    @SerializedName("id")
    private String id;
    @SerializedName("items")
    private List<CardModel> items;
    @SerializedName("pager")
    private Pager pager;

    public String getId() {
        return id;
    }

    public List<CardModel> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }
}
