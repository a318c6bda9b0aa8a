package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的推送配置("push_config")
 */
public class PushConfig {
}
