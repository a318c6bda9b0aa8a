package com.selvirel.sdk.event;

/**
 * 登录态失效(会话超时)
 */
public class EBSessionTimeOutEvent {
}
