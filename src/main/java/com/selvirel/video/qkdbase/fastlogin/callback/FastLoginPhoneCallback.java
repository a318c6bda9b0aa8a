package com.selvirel.video.qkdbase.fastlogin.callback;

/**
 * 本机号码的结果: 运营商(cmcc/cucc/ctcc), 结果码(0 成功), 描述, 打码的号码
 */
public interface FastLoginPhoneCallback {

    /**
     * A code of 0 means success; mobile is masked and fit only for display.
     */
    void onPhoneResult(String operator, int code, String msg, String mobile);
}
