package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的签到配置("checkin_v2")
 */
public class CheckinV2 implements Serializable {
}
