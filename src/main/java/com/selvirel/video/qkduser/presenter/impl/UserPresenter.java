/*
 * loadHistory subscribes this presenter to the default EventBus unless it is already subscribed,
 * then stores the id of a new history request. onAccountEvent reacts only to that id, unsubscribes
 * and passes the list to the view. onDestroy drops the view and unsubscribes, so a late answer
 * reaches no screen.
 */
package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.user.model.HistoryListResponse;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.video.qkduser.view.IUserView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the watch history of the Me page; on EventBus only while a load is waiting for its answer.
 */
public class UserPresenter {

    private IUserView view;
    private int historyRequestId = -1;

    public UserPresenter(IUserView view) {
        this.view = view;
    }

    public void loadHistory() {
        if (view == null) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A second call replaces the stored id, so only the newest request's answer is shown and
        // any earlier answer is skipped.
        historyRequestId = QkdApi.account().getHistory().requestId;
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        if (event.requestId != historyRequestId) {
            return;
        }
        EventBus.getDefault().unregister(this);
        // A failed answer or a response with null data shows an empty list instead of passing
        // null.
        List<HistoryVideoModel> history = event.success ? ((HistoryListResponse) event.data).getData() : null;
        if (view != null) {
            view.showHistory(history == null ? new ArrayList<HistoryVideoModel>() : history);
        }
    }

    public void onDestroy() {
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
