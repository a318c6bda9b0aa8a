package com.selvirel.util.widget.smartrefreshlayout.api;

/**
 * The view below the content for load-more (named by OnMultiPurposeListener; no layout uses one).
 */
public interface RefreshFooter {
}
