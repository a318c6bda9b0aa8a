/*
 * Gives every callback of OnMultiPurposeListener an empty body, so a caller can subclass it and
 * override only the header, footer, state or refresh events it needs. It keeps no state and no
 * method calls another, so the order in which the refresh layout invokes them makes no difference
 * here.
 */
package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshFooter;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;

/**
 * 简单多用监听器
 */

public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    /**
     * Header callbacks do nothing; an override receives the drag percent, offset and heights
     * exactly as the layout reports them.
     */
    @Override
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }
    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
    }
    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
    }
    @Override
    public void onHeaderFinish(RefreshHeader header, boolean isDragging) {
    }


    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
    }
    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
    }
    @Override
    public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {
    }
    @Override
    public void onFooterFinish(RefreshFooter footer, boolean isDragging) {
    }

    /**
     * State and refresh callbacks are also no-ops; overriding onStateChanged delivers both the old
     * and the new state in one call.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshlayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
    }
}
