package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的一条不感兴趣原因("unlike_video_list"/"unlike_video_detail")
 */
public class UnlikeConfigModel {
}
