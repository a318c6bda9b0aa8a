package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的播放器硬解开关("player_hard_decode")
 */
public class PlayerHardDecode {
}
