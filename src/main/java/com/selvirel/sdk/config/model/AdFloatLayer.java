package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的广告浮层("ad_float_layer")
 */
public class AdFloatLayer {
}
