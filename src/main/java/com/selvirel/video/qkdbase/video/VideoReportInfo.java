/*
 * Plain holder for the statistics of one play, filled by VideoPlayerLayout and passed to the page
 * callbacks; times are in ms.
 */
package com.selvirel.video.qkdbase.video;

import java.util.Map;

/**
 * 一次播放的统计数据 (时间单位毫秒)
 */
public class VideoReportInfo {

    public long playDuration;
    public int restartCount;
    /**
     * Real time watched: position steps divided by the play speed.
     */
    public long watchTime;
    public boolean isEightyPercent;
    public boolean isFourSeconds;
    public int screenClickNum;
    public int screenType;          // 0 inline, 1 full screen
    public int seekNum;
    /**
     * Sum of absolute seek distances.
     */
    public long seekTime;
    public String multipleWatchTime; // "speed@ms" per play speed
    public String contentId;
    public String playerVersion;
    public String url;
    public String connectIpAddr;
    public long dnsUseTime;
    public long ipUseTime;
    public long firstPackageUseTime;
    public long firstRenderArrUseTime;
    public long firstRenderComUseTime;
    public int blockNum;
    public long blockTime;
    public boolean isUsingAVCHW;
    public int playErrorCode;
    public Map<String, String> playerExtMap;
}
