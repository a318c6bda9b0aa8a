package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的兴趣提示配置("tips_config")
 */
public class HobbyModel {
}
