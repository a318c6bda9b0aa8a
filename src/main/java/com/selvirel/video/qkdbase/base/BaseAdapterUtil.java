/*
 * All public loadData, bindData and bindAuthorData variants go through fill. fill renders the
 * empty view in its empty state, then either replaces the adapter's data or just refreshes it.
 * Each variant then sets load-more, either from the page size or from an explicit hasMore flag.
 * showErrorView and showStatusView call render directly. render only touches the child views that
 * exist, and does nothing when the adapter has no empty view.
 */
package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.video.qkdbase.R;

import java.util.List;

/**
 * Puts a loaded list into a BaseQuickAdapter, sets its load-more state and fills its empty view
 * (layout view_empty_base: progress, image, text and a button) with the empty, error or loading state.
 */
public final class BaseAdapterUtil {

    /**
     * Only STATUS_LOADING renders differently: it shows the progress and hides the image and
     * button. EMPTY and ERROR render the same way.
     */
    public enum LoadingStatus {
        STATUS_LOADING, STATUS_EMPTY, STATUS_ERROR
    }

    private BaseAdapterUtil() {
    }

    public static <T> void loadData(boolean isRefresh, List<T> data, int pageSize, BaseQuickAdapter adapter,
                                    String emptyText, int emptyImg, boolean showButton, String buttonText,
                                    View.OnClickListener listener, RecyclerView recyclerView) {
        // Defaults headerAndEmpty to false.
        loadData(isRefresh, data, pageSize, adapter, emptyText, emptyImg, showButton, buttonText, listener, recyclerView, false);
    }

    public static <T> void loadData(boolean isRefresh, List<T> data, int pageSize, BaseQuickAdapter adapter,
                                    String emptyText, int emptyImg, boolean showButton, String buttonText,
                                    View.OnClickListener listener, RecyclerView recyclerView, boolean headerAndEmpty) {
        // Defaults endIfShort to true, so a short page ends load-more.
        loadData(isRefresh, data, pageSize, adapter, emptyText, emptyImg, showButton, buttonText, listener, recyclerView,
                true, headerAndEmpty);
    }

    /** endIfShort: a list shorter than pageSize ends the load-more; false leaves the load-more state to the caller. */
    public static <T> void loadData(boolean isRefresh, List<T> data, int pageSize, BaseQuickAdapter adapter,
                                    String emptyText, int emptyImg, boolean showButton, String buttonText,
                                    View.OnClickListener listener, RecyclerView recyclerView,
                                    boolean endIfShort, boolean headerAndEmpty) {
        fill(isRefresh, data, adapter, headerAndEmpty, emptyText, emptyImg, showButton, buttonText, listener);
        // With pageSize 20, a page of 12 items or null data ends the list. A full 20 leaves
        // load-more open for another request.
        if (endIfShort && (data == null || data.size() < pageSize)) {
            adapter.loadMoreEnd();
        }
        if (recyclerView != null) {
            // Runs after the steps above and turns load-more off when the items do not fill the
            // screen.
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        }
    }

    public static <T> void loadData(boolean isRefresh, List<T> data, boolean hasMore, boolean enableLoadMore,
                                    boolean headerAndEmpty, boolean endGone, BaseQuickAdapter adapter,
                                    String emptyText, int emptyImg, boolean showButton, String buttonText,
                                    View.OnClickListener listener, RecyclerView recyclerView) {
        fill(isRefresh, data, adapter, headerAndEmpty, emptyText, emptyImg, showButton, buttonText, listener);
        adapter.setEnableLoadMore(enableLoadMore);
        // hasMore completes the current load-more. Otherwise the list is marked ended, and endGone
        // hides the end footer.
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(endGone);
        }
        if (recyclerView != null) {
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        }
    }

    /** The first page always replaces what the list shows. */
    public static <T> void bindData(boolean isRefresh, boolean isFirstPage, List<T> data, boolean hasMore,
                                    BaseQuickAdapter adapter, String emptyText, int emptyImg, boolean showButton,
                                    String buttonText, View.OnClickListener listener) {
        // A refresh and a first page both count as a refresh, so the data replaces the list.
        // Load-more is on, the end footer stays visible, and with no RecyclerView the full-page
        // check is skipped.
        loadData(isRefresh || isFirstPage, data, hasMore, true, false, false, adapter, emptyText, emptyImg,
                showButton, buttonText, listener, null);
    }

    /** Recommended authors: one list, no load-more. */
    public static <T> void bindAuthorData(boolean isRefresh, List<T> data, BaseQuickAdapter adapter, String emptyText,
                                          int emptyImg, RecyclerView recyclerView) {
        // No load-more, header and empty view shown together, end footer gone, and no button.
        loadData(isRefresh, data, false, false, true, true, adapter, emptyText, emptyImg, false, null, null, recyclerView);
    }

    /** A failed first load shows the error in the empty view; otherwise the footer shows "load failed". */
    public static void showErrorView(BaseQuickAdapter adapter, Context context, boolean isFirstPage, String buttonText,
                                     String message, int errorImg, boolean showButton, View.OnClickListener listener) {
        // The error view is used only when the first page fails with nothing shown. A first page
        // that fails over existing data uses the footer instead.
        if (isFirstPage && adapter.getData().isEmpty()) {
            render(adapter, LoadingStatus.STATUS_ERROR, message, errorImg, showButton,
                    buttonText != null ? buttonText : context.getString(R.string.base_retry), listener);
            // Refreshes the adapter so the empty view shows the new state.
            adapter.notifyDataSetChanged();
        } else {
            adapter.loadMoreFail();
        }
    }

    public static void showStatusView(BaseQuickAdapter adapter, LoadingStatus status, String text, int img,
                                      boolean showButton, View.OnClickListener listener) {
        // No button text is passed, so the button keeps its current label.
        render(adapter, status, text, img, showButton, null, listener);
    }

    @SuppressWarnings("unchecked")
    private static <T> void fill(boolean isRefresh, List<T> data, BaseQuickAdapter adapter, boolean headerAndEmpty,
                                 String emptyText, int emptyImg, boolean showButton, String buttonText,
                                 View.OnClickListener listener) {
        // Only ever turns header-and-empty on; passing false never turns it off.
        if (headerAndEmpty) {
            adapter.setHeaderAndEmpty(true);
        }
        // The empty state is written before the data changes, so it is ready in case the data is
        // empty.
        render(adapter, LoadingStatus.STATUS_EMPTY, emptyText, emptyImg, showButton, buttonText, listener);
        // setNewData runs on a refresh or when data is a different list. When the adapter already
        // holds this same list, refreshing the rows is enough.
        if (isRefresh || adapter.getData() != data) {
            adapter.setNewData(data);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private static void render(BaseQuickAdapter adapter, LoadingStatus status, String text, int img,
                               boolean showButton, String buttonText, View.OnClickListener listener) {
        View emptyView = adapter.getEmptyView();
        // An adapter with no empty view is left alone.
        if (emptyView == null) {
            return;
        }
        boolean loading = status == LoadingStatus.STATUS_LOADING;
        View progress = emptyView.findViewById(R.id.empty_progress);
        ImageView image = emptyView.findViewById(R.id.empty_image);
        TextView textView = emptyView.findViewById(R.id.empty_text);
        TextView button = emptyView.findViewById(R.id.empty_button);
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (image != null) {
            // img must be a positive resource id. 0 hides the image and leaves the old drawable in
            // place.
            image.setVisibility(!loading && img > 0 ? View.VISIBLE : View.GONE);
            if (img > 0) {
                image.setImageResource(img);
            }
        }
        if (textView != null) {
            // Empty text hides the text view.
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            textView.setText(text);
        }
        if (button != null) {
            button.setVisibility(!loading && showButton ? View.VISIBLE : View.GONE);
            // A null buttonText keeps the existing label.
            if (buttonText != null) {
                button.setText(buttonText);
            }
            // The listener is always replaced, so null clears a previous handler.
            button.setOnClickListener(listener);
        }
    }
}
