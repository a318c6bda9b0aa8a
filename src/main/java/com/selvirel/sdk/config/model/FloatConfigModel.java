package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的浮层配置("float_config")
 */
public class FloatConfigModel {
}
