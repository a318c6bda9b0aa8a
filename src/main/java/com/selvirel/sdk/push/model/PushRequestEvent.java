/*
 * Public-field result holder; data is an untyped Object with no fixed shape.
 */
package com.selvirel.sdk.push.model;

/**
 * 推送关系接口的结果, 按 requestId 对应到请求
 */
public class PushRequestEvent {
    public int type;
    public int requestId;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
}
