/*
 * Paging state of a list reply. Gson maps it, and it is Serializable so it can be passed along
 * with the list. Setters let the holder overwrite the page number, page view id, more flag and
 * total locally.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 列表分页信息
 */
public class Pager implements Serializable {
    @SerializedName("pv_id")
    private String pvId;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("page_size")
    private int pageSize;
    /**
     * Integer flag from the server. hasMore() treats only 1 as true, so 0, a missing key or any
     * other value ends paging.
     */
    @SerializedName("has_more")
    private int hasMore;
    @SerializedName("total")
    private int total;

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean hasMore() {
        return hasMore == 1;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
