/*
 * Red-dot payload of the heartbeat reply. Code can also set the outer holder through setRedSpot,
 * and the nested entity converts its int flags into booleans.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 心跳返回的"我的"页红点信息
 */
public class HeartModel {
    @SerializedName("red_spot")
    private RedSpotEntity redSpot;

    public RedSpotEntity getRedSpot() {
        return redSpot;
    }

    public void setRedSpot(RedSpotEntity redSpot) {
        this.redSpot = redSpot;
    }

    public static class RedSpotEntity {
        @SerializedName("message")
        private int message;// 未读消息数
        @SerializedName("collect")
        private int collect;
        @SerializedName("offline")
        private int offline;
        @SerializedName("bookshelf")
        private int bookshelf;

        public int getMessage() {
            return message;
        }

        /**
         * collect, offline and bookshelf count as set only when exactly 1; message stays a raw
         * count.
         */
        public boolean isCollect() {
            return collect == 1;
        }

        public boolean isOffline() {
            return offline == 1;
        }

        public boolean isBookshelf() {
            return bookshelf == 1;
        }
    }
}
