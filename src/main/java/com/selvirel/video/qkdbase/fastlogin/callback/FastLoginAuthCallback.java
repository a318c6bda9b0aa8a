package com.selvirel.video.qkdbase.fastlogin.callback;

/**
 * 一键登录授权的结果: 结果码, 登录 token(失败为空), 运营商, 描述
 */
public interface FastLoginAuthCallback {

    /**
     * The token is empty on failure, so check it before logging in.
     */
    void onAuthResult(int code, String token, String operator, String msg);
}
