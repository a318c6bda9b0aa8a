/*
 * Plain holder with public fields; data stays an untyped Object.
 */
package com.selvirel.sdk.share;

/**
 * 分享接口的结果, 按 requestId 对应到请求
 */
public class ShareEvent {
    public int type;
    public int requestId;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
}
