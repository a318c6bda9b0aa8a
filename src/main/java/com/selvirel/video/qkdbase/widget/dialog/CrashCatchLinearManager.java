package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash when an adapter changes its
 * data without notifying in time: the layout pass is dropped and the next one catches up.
 */
public class CrashCatchLinearManager extends LinearLayoutManager {

    public CrashCatchLinearManager(Context context) {
        super(context);
    }

    public CrashCatchLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught. The skipped pass leaves the old children on
        // screen until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CrashCatchLinearManager", "onLayoutChildren", e);
        }
    }
}
