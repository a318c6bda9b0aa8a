package com.selvirel.util.widget.smartrefreshlayout.api;

/**
 * The pull-to-refresh container, as handed to its listeners.
 */
public interface RefreshLayout {
}
