package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的直播登录配置("qtt_live_login_config")
 */
public class QttLiveLoginConfig implements Serializable {
}
