/*
 * Runs one version check at a time and publishes the result as a ConfigEvent of type
 * CONFIG_TYPE_VERSION, so any other subscriber sees it too. The presenter then answers its view
 * from its own main-thread subscription. The outcome also sets forceUpdate, which decides whether
 * the view is told to start its init requests.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.util.AppUtil;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本检查: 请求 /app/checkAppVersion, 结果以 ConfigEvent 发出(升级管理也在听), 再交给页面
 */
public class VersionCheckPresenter implements IVersionCheckPresenter {

    private IVersionCheckView view;
    private Call<VersionCheckResponse> call;
    private boolean forceUpdate;

    public VersionCheckPresenter(IVersionCheckView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /** from: 0 启动时自动检查 */
    @Override
    public void checkVersion(int from) {
        // A new check cancels any call still in flight. That call's callback then reaches post,
        // which sees isCanceled and reports onVersionCheckCancel instead of posting.
        if (call != null) {
            call.cancel();
        }
        // The installed version code is sent as a string.
        call = ConfigService.checkVersion(String.valueOf(AppUtil.getVersionCode()), from);
        call.enqueue(new Callback<VersionCheckResponse>() {
            @Override
            public void onResponse(Call<VersionCheckResponse> c, Response<VersionCheckResponse> response) {
                // success needs a body whose success() is true, so an HTTP error with no body
                // becomes a failure carrying null data.
                post(c, response.body() != null && response.body().success(), response.body());
            }

            @Override
            public void onFailure(Call<VersionCheckResponse> c, Throwable t) {
                post(c, false, null);
            }
        });
    }

    private void post(Call<VersionCheckResponse> c, boolean success, VersionCheckResponse data) {
        if (c.isCanceled()) {
            if (view != null) {
                view.onVersionCheckCancel();
            }
            return;
        }
        // call is cleared here so that onDestroy and the next check don't cancel a call that has
        // already finished.
        call = null;
        ConfigEvent event = new ConfigEvent();
        event.type = CONFIG_TYPE_VERSION;
        event.success = success;
        event.data = data;
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionEvent(ConfigEvent event) {
        // Any version event is handled here, not only one posted by this presenter. Events of
        // other types, and events arriving after onDestroy, are ignored.
        if (event.type != CONFIG_TYPE_VERSION || view == null) {
            return;
        }
        // data is cast only on success, where post always passed a non-null body.
        VersionCheckBody body = event.success ? ((VersionCheckResponse) event.data).getData() : null;
        // forceUpdate is true only when the server version is newer and flagged as forced. For
        // example, server 120 with 118 installed and the flag set gives true; server 118, or a
        // failed check, gives false.
        forceUpdate = body != null && body.getVersion() > AppUtil.getVersionCode() && body.isForceUpdate();
        if (event.success) {
            view.onVersionChecked(body);
        } else {
            view.onVersionCheckFailed();
        }
        // On a forced update the init requests are withheld.
        if (!forceUpdate) {
            view.startInitRequests();
        }
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public void onDestroy() {
        view = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
