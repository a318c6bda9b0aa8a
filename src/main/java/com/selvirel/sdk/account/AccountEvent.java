/*
 * Mutable result holder with public fields; its data payload is typed only as Object.
 */
package com.selvirel.sdk.account;

/**
 * 账号接口(登录、验证码、会员信息等)的结果, 按 requestId 对应到请求
 */
public class AccountEvent {
    public int type;
    public int requestId;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
}
