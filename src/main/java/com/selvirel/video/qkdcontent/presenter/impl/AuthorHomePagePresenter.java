/*
 * Drives the author page. Info comes from a Retrofit `Call` whose callbacks run on Android's main
 * thread; follow answers come from EventBus, matched by request id. The `destroyed` flag guards
 * both paths, so nothing reaches the view after `ON_DESTROY`. The constructor registers on
 * EventBus, so build one presenter per page.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.author.service.AuthorService;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdcontent.presenter.IAuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorHomePageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The author page: the author's info (AuthorService), follow and unfollow (QkdApi, answered by AuthorEvent 2/3).
 * It stays on EventBus until the page (a LifecycleOwner) is destroyed; answers after that are dropped.
 */
public class AuthorHomePagePresenter implements IAuthorHomePagePresenter, LifecycleObserver {

    private final IAuthorHomePageView view;
    private Call<AuthorInfoResponse> infoCall;
    private EMRequest followRequest;
    /**
     * Set once, in `onDestroy`, and checked by every callback before touching the view.
     */
    private boolean destroyed;

    public AuthorHomePagePresenter(IAuthorHomePageView view) {
        this.view = view;
        EventBus.getDefault().register(this);
        // A view that is not a `LifecycleOwner` never triggers `onDestroy` automatically, so the
        // presenter stays registered until `onDestroy` is called by hand.
        if (view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void loadAuthorInfo(String authorId) {
        // Only the latest author's info should reach the view. A cancelled call's callback is
        // dropped by the `isCanceled` checks below.
        if (infoCall != null) {
            infoCall.cancel();
        }
        infoCall = AuthorService.getAuthorInfo(authorId);
        infoCall.enqueue(new Callback<AuthorInfoResponse>() {
            @Override
            public void onResponse(Call<AuthorInfoResponse> call, Response<AuthorInfoResponse> response) {
                if (destroyed || call.isCanceled()) {
                    return;
                }
                AuthorInfoResponse body = response.body();
                // Three outcomes: data shown; a body without success or data reports the server's
                // code and message; no body (an HTTP error) reports the HTTP status, e.g.
                // `onLoadError(404, ...)`.
                if (body != null && body.success() && body.getData() != null) {
                    view.showAuthorInfo(body.getData());
                } else if (body != null) {
                    view.onLoadError(body.getCode(), body.getMessage());
                } else {
                    view.onLoadError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<AuthorInfoResponse> call, Throwable t) {
                if (!destroyed && !call.isCanceled()) {
                    // -1 is used as the code because a failure has no response to take one from.
                    view.onLoadError(-1, t.getMessage());
                }
            }
        });
    }

    @Override
    public void followAuthor(String authorId) {
        // Each call replaces `followRequest`, so only the latest request's answer is handled. A
        // follow quickly followed by an unfollow reports only the unfollow.
        followRequest = QkdApi.author().thumb(authorId, true);
    }

    @Override
    public void unfollowAuthor(String authorId) {
        followRequest = QkdApi.author().thumb(authorId, false);
    }

    @Subscribe
    public void onAuthorEvent(AuthorEvent event) {
        // Event types other than 2 and 3 fall through both branches and are ignored.
        if (destroyed || followRequest == null || followRequest.requestId != event.requestId) {
            return;
        }
        if (event.type == 2) {
            if (event.success) {
                view.onFollowSuccess();
            } else {
                view.onFollowError(event.code, event.msg);
            }
        } else if (event.type == 3) {
            if (event.success) {
                view.onUnfollowSuccess();
            } else {
                view.onUnfollowError(event.code, event.msg);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Set before cancelling, so a callback racing with destruction already sees `destroyed`.
        destroyed = true;
        if (infoCall != null) {
            infoCall.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
