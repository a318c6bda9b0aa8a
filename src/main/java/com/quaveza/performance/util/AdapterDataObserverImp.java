package com.quaveza.performance.util;

import android.support.v7.widget.RecyclerView;

import com.quaveza.performance.PerfSdk;

import java.util.Map;

/**
 * Marks when a list first shows data: after the frame that lays out the adapter's first items it reports the
 * data render (launch code -2147483639) with the page params.
 */
public class AdapterDataObserverImp extends RecyclerView.AdapterDataObserver {

    private final RecyclerView recyclerView;
    private final Map<String, String> params;
    private boolean reported;

    public AdapterDataObserverImp(RecyclerView recyclerView, Map<String, String> params) {
        this.recyclerView = recyclerView;
        this.params = params;
    }

    @Override
    public void onChanged() {
        onData();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onData();
    }

    private void onData() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Reports once per observer; an empty adapter does not count, so an empty first load waits
        // for later data.
        if (reported || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        reported = true;
        // runs after the pending layout and draw pass
        recyclerView.post(() -> PerfSdk.reportCodeWithParams(-2147483639, params));
    }
}
