package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的运营通知触发配置("notify_open"/"notify_vv"/"notify_watch")
 */
public class OperationNotifyConfig implements Serializable {
}
