/*
 * Declares a one-tap login service: the phone lookup and the authorization report through
 * callbacks, while the boolean and string getters take no arguments and answer at once.
 */
package com.selvirel.video.qkdbase.fastlogin;

import android.content.Context;

import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginAuthCallback;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginPhoneCallback;

/**
 * 运营商一键登录: 取本机号码(打码), 再授权取登录 token
 */
public interface IFastLoginService {

    void prefetchPhoneNumber(Context context);

    void requestPhoneNumber(Context context, FastLoginPhoneCallback callback);

    boolean isPhoneValid();

    String getPhoneNumber();

    String getOperatorType();

    String getNetworkType();

    String getProtocolUrl();

    void authorize(Context context, FastLoginAuthCallback callback);
}
