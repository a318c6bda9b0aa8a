package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的内部邀请弹窗("internal_invite")
 */
public class InternalConfig {
}
