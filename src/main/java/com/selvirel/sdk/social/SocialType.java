/*
 * Enum of target kinds, with VIDEO as its only constant.
 */
package com.selvirel.sdk.social;

/**
 * 点赞等社交操作的对象类型
 */
public enum SocialType {
    VIDEO
}
