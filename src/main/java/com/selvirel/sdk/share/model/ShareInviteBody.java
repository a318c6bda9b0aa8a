package com.selvirel.sdk.share.model;

/**
 * 冷启动配置中的邀请分享引导("invite_share_guide")
 */
public class ShareInviteBody {
}
