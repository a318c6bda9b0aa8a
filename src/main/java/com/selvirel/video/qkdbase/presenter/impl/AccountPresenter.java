/*
 * Sends account requests through QkdApi and records each request's requestId. When the matching
 * AccountEvent arrives, it calls the view's success or failure method for that event type. send
 * and onAccountEvent share the pending set under the presenter's lock. The first send registers
 * the presenter on the default EventBus, and the handler unregisters it once the last pending id
 * has been answered. Events whose id is not pending are ignored, so answers to requests sent
 * elsewhere pass through untouched.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.view.IAccountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the account calls through QkdApi and hands each answer to the view. The presenter is on EventBus only while
 * one of its calls is waiting for an answer.
 */
public class AccountPresenter implements IAccountPresenter {

    private final IAccountView view;
    /**
     * Holds the request ids sent by this presenter that have not been answered yet. The presenter
     * stays registered exactly while this set is non-empty.
     */
    private final Set<Integer> pending = Collections.synchronizedSet(new HashSet<Integer>());

    public AccountPresenter(IAccountView view) {
        this.view = view;
    }

    @Override
    public void quickLogin(String token, String operator) {
        send(QkdApi.account().loginByToken(token, operator));
    }

    @Override
    public void getSmsCaptcha(String tel, String type, String captchaId, String captchaCode) {
        send(QkdApi.account().sendCode(tel, type, captchaId, captchaCode));
    }

    @Override
    public void login(String tel, String code, String inviteCode, int type) {
        send(QkdApi.account().login(tel, code, inviteCode, type));
    }

    @Override
    public void getMemberInfo() {
        send(QkdApi.account().getMemberInfo());
    }

    @Override
    public void getGuestInfo() {
        send(QkdApi.account().getGuestInfo());
    }

    // the answers are posted on the main thread, after this registration
    private synchronized void send(EMRequest request) {
        // send and onAccountEvent both hold the presenter lock, so an answer arriving during this
        // method waits until its id is in the set.
        pending.add(request.requestId);
        // The isRegistered check is needed because EventBus throws if the same subscriber
        // registers twice, which would happen on a second request sent while the first is still
        // pending.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        synchronized (this) {
            // remove both matches and consumes the id. An id this presenter never sent, or one
            // already answered, returns false and the event is dropped, so a duplicate event is
            // never handled twice.
            if (!pending.remove(event.requestId)) {
                return;
            }
            // The presenter unregisters only after the last answer. For example, with ids 7 and 8
            // pending, the answer to 7 leaves 8 and keeps the registration; the answer to 8
            // empties the set and unregisters.
            if (pending.isEmpty()) {
                EventBus.getDefault().unregister(this);
            }
        }
        // The id was already removed above, so an answer that arrives while the view is inactive
        // is consumed and never delivered later.
        if (!view.isActive()) {
            return;
        }
        // The type value selects the call: 1 is the SMS code, 2 phone login, 3 quick login, 4
        // member info and 5 guest info, matching the view methods below. Any other type is
        // consumed silently.
        switch (event.type) {
            case 1:
                if (event.success) {
                    view.getSmsCaptchaSuccess((Response) event.data);
                } else {
                    view.getSmsCaptchaFailed(event.code, event.msg);
                }
                break;
            case 2:
                // A successful event whose body holds no user is still reported as a failure,
                // using the event's code and msg.
                UserModel user = event.success ? ((LoginResponse) event.data).getData() : null;
                if (user != null) {
                    view.loginSuccess(user);
                } else {
                    view.loginFailed(event.code, event.msg);
                }
                break;
            case 3:
                UserModel quickUser = event.success ? ((LoginResponse) event.data).getData() : null;
                if (quickUser != null) {
                    view.quickLoginSuccess(quickUser);
                } else {
                    view.quickLoginFailed(event.code, event.msg);
                }
                break;
            case 4:
                MemberInfo member = event.success ? ((MemberInfoResponse) event.data).getData() : null;
                if (member != null) {
                    view.getMemberInfoSuccess(member);
                } else {
                    view.getMemberInfoFailed(event.code, event.msg);
                }
                break;
            case 5:
                MemberInfo guest = event.success ? ((MemberInfoResponse) event.data).getData() : null;
                if (guest != null) {
                    view.getGuestInfoSuccess(guest);
                } else {
                    view.getGuestInfoFailed(event.code, event.msg);
                }
                break;
            default:
                break;
        }
    }
}
