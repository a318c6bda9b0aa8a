/*
 * Forwards every ConfigEvent on the default EventBus, whatever its type, to the view as a success
 * flag and data. This runs from construction until onDestroy, and the handler runs on the posting
 * thread.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.config.ConfigEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hands the backend's config answers to the page that asked for them.
 */
public class ConfigPresenter {

    public interface View {
        void onConfigEvent(boolean success, Object data);
    }

    private View view;

    public ConfigPresenter(View view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onConfigEvent(ConfigEvent event) {
        if (view != null) {
            view.onConfigEvent(event.success, event.data);
        }
    }

    public void onDestroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
