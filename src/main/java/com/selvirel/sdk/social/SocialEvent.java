/*
 * Public-field result holder; type(int) sets type and returns the same event, so it can start a
 * chain.
 */
package com.selvirel.sdk.social;

/**
 * 社交接口(点赞、收藏、举报等)的结果, 按 requestId 对应到请求
 */
public class SocialEvent {
    public int type;
    public int requestId;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
    public Object ext;

    public SocialEvent type(int type) {
        this.type = type;
        return this;
    }
}
