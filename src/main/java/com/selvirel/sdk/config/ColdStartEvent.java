/*
 * Carries a status code; create delegates to newInstance, so both factories build an identical
 * event.
 */
package com.selvirel.sdk.config;

/**
 * 冷启动配置已就绪; status 0 为成功
 */
public class ColdStartEvent {
    public int status;

    public static ColdStartEvent newInstance(int status) {
        ColdStartEvent event = new ColdStartEvent();
        event.status = status;
        return event;
    }

    public static ColdStartEvent create(int status) {
        return newInstance(status);
    }
}
