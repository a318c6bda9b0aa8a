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

    public boolean isVersionGray() {
        return versionGray == 1;
    }

    public int getVersion() {
        return version;
    }

    public long getOperateCountLong() {
        try {
            return Long.parseLong(operateCount);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
