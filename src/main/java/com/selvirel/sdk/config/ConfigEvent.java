/*
 * Mutable result holder; its fields are public and set directly.
 */
package com.selvirel.sdk.config;

/**
 * 配置接口的结果; type 10 为广告配置
 */
public class ConfigEvent {
    public int type;
    public boolean success;
    public Object data;
}
