/*
 * Holds a version-check result as Gson fills it, with getters that turn wire values into Java
 * types. The int flags versionGray and forceUpdate become booleans that are true only for 1, so 0,
 * 2 or a missing key read false. The batch string becomes a long.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 版本检查的结果
 */
public class VersionCheckBody {
    @SerializedName("version_gray")
    private int versionGray;// 1 灰度版本
    @SerializedName("version")
    private int version;
    @SerializedName("operate_count")
    private String operateCount;// 非灰度版本的运营批次
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("content")
    private String content;// 更新说明
    @SerializedName("url")
    private String url;// 安装包地址
    @SerializedName("force_update")
    private int forceUpdate;// 1 强制更新

    public boolean isVersionGray() {
        return versionGray == 1;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Null or non-numeric text gives 0, so "12" yields 12 and "abc" yields 0.
     */
    public long getOperateCountLong() {
        try {
            return Long.parseLong(operateCount);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }
}
