package com.selvirel.sdk.share.model;

/**
 * 冷启动配置中的分享场景("share_config")
 */
public class ShareSceneBody {
}
