package com.selvirel.video.qkdbase.video;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;

/**
 * 一次播放所需的信息
 */
public class VideoPlayerInfo {

    public VideoItemModel item;
    public int position;
    public boolean supportPreload;
    public String url;
    public int p2pType;
    public String durationOrigin;
    public boolean supportFullScreen = true;
    public boolean subChannel;

    public static VideoPlayerInfo newInstance(VideoItemModel item, int position) {
        VideoPlayerInfo info = new VideoPlayerInfo();
        info.item = item;
        info.position = position;
        info.supportPreload = item.supportPreload();
        info.p2pType = item.getP2pType();
        VideoModel videoInfo = item.getVideoInfo();
        if (videoInfo != null) {
            info.url = videoInfo.getVideoRes() != null ? videoInfo.getVideoRes().getUrl() : null;
            info.durationOrigin = videoInfo.getDuration();
        }
        return info;
    }

    public VideoPlayerInfo setSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
        return this;
    }

    public VideoPlayerInfo setSubChannel(boolean subChannel) {
        this.subChannel = subChannel;
        return this;
    }
}
