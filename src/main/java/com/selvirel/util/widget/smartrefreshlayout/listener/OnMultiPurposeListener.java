/*
 * Gathers every callback a pull can raise: moving, animation start, release and finish for both
 * header and footer, state changes, load-more, and the inherited onRefresh. None has a default
 * body, so an implementation must supply all eleven methods, even the footer ones that nothing
 * triggers here.
 */
package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshFooter;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;

/**
 * All refresh callbacks; SmartRefreshLayout reports the header ones to a refresh listener of this type.
 */
public interface OnMultiPurposeListener extends OnRefreshListener {

    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight);

    void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight);

    void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshlayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    void onLoadMore(@NonNull RefreshLayout refreshlayout);
}
