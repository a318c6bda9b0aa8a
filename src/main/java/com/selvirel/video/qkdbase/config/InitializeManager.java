/*
 * Runs deferred setup for a home activity held by a soft reference. If the activity is still alive
 * and not finishing, it registers a network receiver that posts a NetWorkChangeEvent on each
 * broadcast, then starts the Inno SDK.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;

/**
 * 主页空闲时的初始化: 网络变化广播(发 NetWorkChangeEvent, 主页销毁时注销)和 Inno SDK
 */
public class InitializeManager {

    public static void init(SoftReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NetworkUtil.registerReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new NetWorkChangeEvent());
            }
        });
        // The application context is passed so the SDK does not hold on to the activity.
        InnoManager.init(activity.getApplicationContext());
    }
}
