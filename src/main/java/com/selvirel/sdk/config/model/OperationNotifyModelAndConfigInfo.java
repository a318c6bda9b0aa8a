package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的站内推送("inside_push")
 */
public class OperationNotifyModelAndConfigInfo {
}
