package com.selvirel.sdk.share.model;

/**
 * 冷启动配置中的游客分享昵称头像("guest_nickname_avatar")
 */
public class ShareGuestInfoBody {
}
