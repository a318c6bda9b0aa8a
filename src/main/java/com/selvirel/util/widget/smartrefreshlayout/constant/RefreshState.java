/*
 * Refresh states passed to RefreshHeader.onStateChanged and to multi-purpose listeners.
 */
package com.selvirel.util.widget.smartrefreshlayout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
