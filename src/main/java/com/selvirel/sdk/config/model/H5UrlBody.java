package com.selvirel.sdk.config.model;

/**
 * 冷启动配置中的 H5 地址("h5_url")
 */
public class H5UrlBody {
}
