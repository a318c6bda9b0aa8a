package com.selvirel.video.qkdbase.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selvirel.video.qkdbase.R;

/**
 * The list footer: loading, "load failed, tap to retry" and "no more" states.
 * The "no more" footer stays hidden when turned off or when the list is shorter than one page.
 */
public class BaseLoadMoreView extends LoadMoreView {

    private BaseQuickAdapter adapter;
    private int pageSize;
    private boolean showEndView = true;

    /**
     * Needed for the short-list check. When unbound, only the other conditions hide the "no more"
     * footer.
     */
    public BaseLoadMoreView bind(BaseQuickAdapter adapter, int pageSize) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        return this;
    }

    public BaseLoadMoreView setShowEndView(boolean showEndView) {
        this.showEndView = showEndView;
        return this;
    }

    @Override
    public boolean isLoadEndMoreGone() {
        // E.g. pageSize 10 and 7 rows: the list fits one page, so no "no more" footer shows. A
        // pageSize of 0 never hides it this way.
        return !showEndView || super.isLoadEndMoreGone()
                || (adapter != null && adapter.getData().size() < pageSize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
