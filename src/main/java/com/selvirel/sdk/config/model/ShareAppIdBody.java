package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的分享 app id("wx_app_id"/"qq_app_id")
 */
public class ShareAppIdBody {
}
