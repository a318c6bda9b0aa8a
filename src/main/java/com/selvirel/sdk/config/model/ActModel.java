package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的活动配置("act")
 */
public class ActModel {
}
