package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的播放器配置("player_config")
 */
public class PlayerConfig {
}
