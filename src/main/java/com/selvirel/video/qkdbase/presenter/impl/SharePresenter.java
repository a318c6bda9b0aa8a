/*
 * Forwards every ShareEvent on the default EventBus to the view as a success flag and data, from
 * construction until onDestroy. The handler runs on the posting thread.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.share.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hands the backend's share answers to the page that asked for them.
 */
public class SharePresenter {

    public interface View {
        void onShareEvent(boolean success, Object data);
    }

    private View view;

    public SharePresenter(View view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Posting-thread delivery means the view may be called from a background thread if the event
     * is posted there.
     */
    @Subscribe
    public void onShareEvent(ShareEvent event) {
        if (view != null) {
            view.onShareEvent(event.success, event.data);
        }
    }

    public void onDestroy() {
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
