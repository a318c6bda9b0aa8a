/*
 * Single refresh callback, taking the layout as non-null; OnMultiPurposeListener extends it.
 */
package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshlayout);
}
