/*
 * Gson-filled insert rule; page keeps its initializer of 1 when the key is missing, while interval
 * defaults to 0, which AbTestManager treats as disabled.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AB 配置中的热点插入配置("hot_insert"): 每隔 interval 条插入, 请求第 page 页
 */
public class HotInsertConfig implements Serializable {
    @SerializedName("interval")
    private int interval;
    @SerializedName("page")
    private int page = 1;

    public int getInterval() {
        return interval;
    }

    public int getPage() {
        return page;
    }
}
