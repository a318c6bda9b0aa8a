package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

/**
 * The answers of the account calls (AccountPresenter).
 */
public interface IAccountView {

    /** False once the screen is gone: its answers are dropped. */
    boolean isActive();

    /**
     * The answers come in Success and Failed pairs, one pair per account call.
     */
    void quickLoginSuccess(UserModel user);

    void quickLoginFailed(int code, String message);

    void loginSuccess(UserModel user);

    void loginFailed(int code, String message);

    void getSmsCaptchaSuccess(Response response);

    void getSmsCaptchaFailed(int code, String message);

    void getMemberInfoSuccess(MemberInfo memberInfo);

    void getMemberInfoFailed(int code, String message);

    /**
     * Guest info arrives as the same MemberInfo type as member info.
     */
    void getGuestInfoSuccess(MemberInfo memberInfo);

    void getGuestInfoFailed(int code, String message);
}
