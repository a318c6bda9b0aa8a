/*
 * A lazily created singleton that asks the backend for the heartbeat. When the answer succeeds, it
 * posts a PersonDotEvent built from its data on the default EventBus.
 */
package com.selvirel.video.qkdbase.service;

import android.content.Context;

import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.PersonDotEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Heartbeat: asks the backend for the "Me" tab's red spots and posts them as a PersonDotEvent.
 */
public class HeartUtil {

    private static volatile HeartUtil instance;

    /**
     * This is double-checked locking. The volatile field ensures other threads only ever see a
     * fully built instance.
     */
    public static HeartUtil getInstance() {
        if (instance == null) {
            synchronized (HeartUtil.class) {
                if (instance == null) {
                    instance = new HeartUtil();
                }
            }
        }
        return instance;
    }

    public void requestHeart(Context context) {
        // With no context or no network, no request is made and no event is posted.
        if (context == null || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        ConfigService.getHeart().enqueue(new Callback<HeartResponse>() {
            @Override
            public void onResponse(Call<HeartResponse> call, Response<HeartResponse> response) {
                HeartResponse body = response.body();
                // An unsuccessful answer, or one with no body, posts nothing.
                if (body != null && body.success()) {
                    EventBus.getDefault().post(PersonDotEvent.newInstance(body.getData()));
                }
            }

            @Override
            public void onFailure(Call<HeartResponse> call, Throwable t) {
                // Failures are only printed; nothing is posted or retried.
                t.printStackTrace();
            }
        });
    }
}
