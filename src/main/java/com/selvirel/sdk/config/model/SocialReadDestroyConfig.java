package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的阅后即焚配置("read_destroy")
 */
public class SocialReadDestroyConfig implements Serializable {
}
