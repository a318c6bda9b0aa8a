package com.selvirel.sdk.config.model;

import java.io.Serializable;

/**
 * AB 配置中的锁屏配置("lock_screen_time")
 */
public class LockScreenConfig implements Serializable {
}
