package com.selvirel.video.qkdbase.ad.listener;

/**
 * 信息流广告的操作回调：由列表传给各广告来源的绑定和兜底流程（应用里没有回调方法被调用）
 */
public interface OnAdActionListener {
}
