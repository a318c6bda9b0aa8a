package com.selvirel.video.qkdcontent.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Brings a tapped feed item to the middle of the list, then starts it (the tap's play action).
 */
public class AutoCenterPlayHelper {

    private final RecyclerView recyclerView;

    public AutoCenterPlayHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** mode 1 scrolls smoothly and plays when the list stops, others jump there and play at once. */
    public void scrollToCenter(RecyclerView.ViewHolder holder, int mode, Runnable onCentered) {
        View item = holder == null ? null : holder.itemView;
        // Distance from the item's centre to the list's centre, positive when the item is lower:
        // top 900, height 200 and a list of 1200 give 400.
        int dy = item == null ? 0 : item.getTop() + item.getHeight() / 2 - recyclerView.getHeight() / 2;
        // With no distance to scroll, no scroll state change would come, so it plays at once.
        if (dy == 0 || mode != 1) {
            recyclerView.scrollBy(0, dy);
            onCentered.run();
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Removed first, so one call plays only once.
                    view.removeOnScrollListener(this);
                    onCentered.run();
                }
            }
        });
        recyclerView.smoothScrollBy(0, dy);
    }
}
