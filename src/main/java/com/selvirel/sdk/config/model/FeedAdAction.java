package com.selvirel.sdk.config.model;

/**
 * 广告配置中的信息流广告动作("feed_ad_action")
 */
public class FeedAdAction {
}
