package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的首页红点配置("home_red_config")
 */
public class HomeRedConfig {
}
