package com.selvirel.sdk.user.model;

/**
 * 冷启动配置中的游客信息("member")
 */
public class FakeUserModel {
}
