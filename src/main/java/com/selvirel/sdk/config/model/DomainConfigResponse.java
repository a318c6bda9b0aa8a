package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

/**
 * 域名配置接口(/config/base)的返回
 */
public class DomainConfigResponse extends Response {
}
