package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的私信通知提示("im_notify_tips")
 */
public class ImNotifyTips {
}
