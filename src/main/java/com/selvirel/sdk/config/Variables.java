package com.selvirel.sdk.config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局运行状态
 */
public class Variables {
    // 登录框关闭时是否结束宿主页面
    public static final AtomicBoolean finishOnDismiss = new AtomicBoolean(true);
    // 应用初始化是否完成
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    // 调试用的自定义城市, 空为不指定
    public static String customCity = "";
}
