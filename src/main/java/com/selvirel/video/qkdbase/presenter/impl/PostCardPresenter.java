/*
 * Forwards every ConfigEvent on the default EventBus, of any type, to the view as a success flag
 * and data. This runs from construction until onDestroy, which clears the view and unregisters.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.config.ConfigEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hands the backend's post-card config answers to the page on the main thread.
 */
public class PostCardPresenter {

    public interface View {
        void onConfigEvent(boolean success, Object data);
    }

    private View view;

    public PostCardPresenter(View view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN lets the view touch its widgets even when the event was posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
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
