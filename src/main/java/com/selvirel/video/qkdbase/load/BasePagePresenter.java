package com.selvirel.video.qkdbase.load;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * A presenter for a paged list: one request at a time, a refresh starts again from the first page.
 * Subclasses with @Subscribe methods are on EventBus from construction to onDestroy().
 */
public abstract class BasePagePresenter<V> {

    public static final int LOAD_REFRESH = 1;
    public static final int LOAD_MORE = 2;

    public interface OnReqRefreshCallBack {
        void onRefresh(int totalPage);
    }

    public interface OnReqLoadMoreCallBack {
        void onLoadMore(int totalPage);
    }

    private boolean requesting;
    private boolean refresh;
    /**
     * Counts the pages loaded so far; it is 0 before the first success.
     */
    private int totalPage;

    public BasePagePresenter(V view) {
        try {
            // Presenters without @Subscribe methods make register throw, so they stay off the bus.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe methods: nothing to receive
        }
    }

    /** Starts a refresh, even over a load-more under way (its answer is then stale). */
    protected void requestRefresh(OnReqRefreshCallBack callBack) {
        requesting = true;
        refresh = true;
        callBack.onRefresh(totalPage);
    }

    /** Starts loading the next page unless a request is under way. */
    protected void requestLoadMore(OnReqLoadMoreCallBack callBack) {
        if (requesting) {
            return;
        }
        requesting = true;
        refresh = false;
        callBack.onLoadMore(totalPage);
    }

    /** loadType: LOAD_REFRESH or LOAD_MORE. */
    protected void showLoadSuccess(int loadType) {
        requesting = false;
        // A refresh reloads page 1, so the count restarts at 1. A load-more adds one: 3 pages
        // loaded plus a success gives 4.
        totalPage = loadType == LOAD_REFRESH ? 1 : totalPage + 1;
    }

    protected void showLoadError(int loadType) {
        // The totalPage value is kept, so the page that failed is asked for again on the next
        // call.
        requesting = false;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void onDestroy() {
        // The check is needed because presenters without @Subscribe methods were never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
