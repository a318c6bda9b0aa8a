/*
 * Sends push registration, alias and tag uploads as Retrofit calls, tagging each with a request id
 * from one static counter. Each callback is turned into a PushRequestEvent on the default
 * EventBus. The handler removes that id from pending to recover the regId and channel that were
 * sent, then calls the view's success or failure method for the request type. Because the ids are
 * distinct across instances, several presenters can share the bus and each acts only on its own
 * answers.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.push.model.PushRequestEvent;
import com.selvirel.sdk.push.service.PushRequestService;
import com.selvirel.video.qkdbase.presenter.IPushRequestPresenter;
import com.selvirel.video.qkdbase.view.IPushRequestView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Uploads the push token, alias and tags to the push server; each answer comes back as a PushRequestEvent
 * matched by requestId and is handed to the view (which retries failures).
 */
public class PushRequestPresenter implements IPushRequestPresenter {

    private static final int TYPE_OPEN_REGISTER = 1;
    private static final int TYPE_BIND_ALIAS = 2;
    private static final int TYPE_SET_TAGS = 3;
    /**
     * The counter is static and shared by every instance, so ids never collide between presenters;
     * the first id handed out is 1.
     */
    private static final AtomicInteger requestIds = new AtomicInteger();

    private final IPushRequestView view;
    // requestId -> {regId, channel}
    private final Map<Integer, String[]> pending = new ConcurrentHashMap<>();

    public PushRequestPresenter(IPushRequestView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void openRegister(String regId, String channel) {
        // The service methods take channel before regId, the reverse of this interface's order.
        send(TYPE_OPEN_REGISTER, PushRequestService.openRelation(channel, regId), regId, channel);
    }

    @Override
    public void bindAlias(String regId, String channel, String alias) {
        send(TYPE_BIND_ALIAS, PushRequestService.bindAlias(channel, regId, alias), regId, channel);
    }

    @Override
    public void setTags(String regId, String channel, List<String> tags) {
        send(TYPE_SET_TAGS, PushRequestService.resetTags(channel, regId, tags), regId, channel);
    }

    private void send(final int type, Call<Response> call, String regId, String channel) {
        // A null call sends nothing and leaves no pending entry, so the view is never called back
        // for it.
        if (call == null) {
            return;
        }
        final int requestId = requestIds.incrementAndGet();
        // The entry is stored before enqueue, so it already exists whichever thread delivers the
        // answer.
        pending.put(requestId, new String[]{regId, channel});
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response body = response.body();
                // When a body is present, success, code and message come from it. Without a body,
                // success is false and the HTTP status and reason are used instead, for example
                // 500.
                post(type, requestId, body != null && body.success(), body != null ? body.getCode() : response.code(),
                        body != null ? body.getMessage() : response.message());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Transport failures report code -1 and the throwable's message, which may be
                // null.
                post(type, requestId, false, -1, t.getMessage());
            }
        });
    }

    private static void post(int type, int requestId, boolean success, int code, String msg) {
        PushRequestEvent event = new PushRequestEvent();
        event.type = type;
        event.requestId = requestId;
        event.success = success;
        event.code = code;
        event.msg = msg;
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onPushRedPacketEvent(PushRequestEvent event) {
        // An unknown or already handled id returns null here and the event is ignored.
        String[] request = pending.remove(event.requestId);
        if (request == null) {
            return;
        }
        String regId = request[0];
        String channel = request[1];
        switch (event.type) {
            case TYPE_OPEN_REGISTER:
                if (event.success) {
                    view.onOpenRegisterSuccess(regId, channel);
                } else {
                    view.onOpenRegisterFailed(event.code, event.msg, regId, channel);
                }
                break;
            case TYPE_BIND_ALIAS:
                if (event.success) {
                    view.onBindAliasSuccess(regId, channel);
                } else {
                    view.onBindAliasFailed(event.code, event.msg, regId, channel);
                }
                break;
            // Every type other than 1 and 2, not only TYPE_SET_TAGS, goes to the tag callbacks.
            default:
                if (event.success) {
                    view.onSetTagsSuccess(regId, channel);
                } else {
                    view.onSetTagsFailed(event.code, event.msg, regId, channel);
                }
                break;
        }
    }
}
