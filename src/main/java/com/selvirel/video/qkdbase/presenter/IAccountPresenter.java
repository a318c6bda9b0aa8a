package com.selvirel.video.qkdbase.presenter;

/**
 * Account calls: carrier quick login, SMS code, phone login and the member/guest info.
 */
public interface IAccountPresenter {

    /**
     * Each call answers later through the view's success or failed callback, never through a
     * return value.
     */
    void quickLogin(String token, String operator);

    void getSmsCaptcha(String tel, String type, String captchaId, String captchaCode);

    void login(String tel, String code, String inviteCode, int type);

    void getMemberInfo();

    void getGuestInfo();
}
