/*
 * Holds the fragment through a weak reference, so a pending account call does not keep a closed
 * screen in memory. Every answer method here is empty, so a screen subclasses this wrapper and
 * overrides only the calls it handles.
 */
package com.selvirel.video.qkdbase.view;

import android.support.v4.app.Fragment;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

import java.lang.ref.WeakReference;

/**
 * An account view for a fragment: it takes answers while the fragment is added; screens override the answers
 * they handle (the others are ignored).
 */
public class AccountViewWrapper implements IAccountView {

    private final WeakReference<Fragment> fragmentRef;

    public AccountViewWrapper(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns false in two cases: the fragment has been garbage collected and get returns null, or
     * it still exists but is no longer added to its activity.
     */
    @Override
    public boolean isActive() {
        Fragment fragment = fragmentRef.get();
        return fragment != null && fragment.isAdded();
    }

    @Override
    public void quickLoginSuccess(UserModel user) {
    }

    @Override
    public void quickLoginFailed(int code, String message) {
    }

    @Override
    public void loginSuccess(UserModel user) {
    }

    @Override
    public void loginFailed(int code, String message) {
    }

    @Override
    public void getSmsCaptchaSuccess(Response response) {
    }

    @Override
    public void getSmsCaptchaFailed(int code, String message) {
    }

    @Override
    public void getMemberInfoSuccess(MemberInfo memberInfo) {
    }

    @Override
    public void getMemberInfoFailed(int code, String message) {
    }

    @Override
    public void getGuestInfoSuccess(MemberInfo memberInfo) {
    }

    @Override
    public void getGuestInfoFailed(int code, String message) {
    }
}
