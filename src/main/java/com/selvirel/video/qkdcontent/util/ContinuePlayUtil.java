package com.selvirel.video.qkdcontent.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.util.List;

/**
 * Feed continue-play: when a video ends, the list scrolls to the next playable video and it plays there.
 */
public class ContinuePlayUtil {

    public interface OnFeedContinuePlayListener {
        void onContinuePlay(VideoAdapter.VideoViewHolder holder, int position, VideoItemModel item);

        /** Nothing to go on with. */
        void onEnd();
    }

    private static final ContinuePlayUtil INSTANCE = new ContinuePlayUtil();

    private RecyclerView recyclerView;
    /**
     * Only one continue-play waits at a time; start cancels the previous one first.
     */
    private Runnable pending;

    public static ContinuePlayUtil getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AbTestManager.getInstance().getConfig().isFeedContinuePlay();
    }

    /** Goes on with the first playable video from {@code position} (a data position) at the top of the list. */
    public void start(RecyclerView recyclerView, VideoAdapter adapter, int position, OnFeedContinuePlayListener listener) {
        cancel();
        List<VideoItemModel> data = adapter.getData();
        int next = position;
        // Items without a playable video resource are skipped.
        while (next < data.size() && VideoUtil.getVideoRes(data.get(next).getVideoInfo()) == null) {
            next++;
        }
        if (next >= data.size()) {
            listener.onEnd();
            return;
        }
        final int target = next;
        // Adapter positions count the header views: data position 3 with one header is adapter
        // position 4.
        final int adapterPosition = target + adapter.getHeaderLayoutCount();
        this.recyclerView = recyclerView;
        pending = () -> {
            // Cleared first so a later cancel has nothing to remove.
            pending = null;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
            if (holder instanceof VideoAdapter.VideoViewHolder) {
                listener.onContinuePlay((VideoAdapter.VideoViewHolder) holder, target, data.get(target));
            } else {
                listener.onEnd();
            }
        };
        // the next video goes to the top of the list; it plays once laid out there
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapterPosition, 0);
        // Posted so it runs after the scroll is laid out; if no video holder is there by then,
        // onEnd is called.
        recyclerView.post(pending);
    }

    /** The user took over (scrolled, opened a page ...): no going on. */
    public void cancel() {
        if (recyclerView != null && pending != null) {
            recyclerView.removeCallbacks(pending);
        }
        recyclerView = null;
        pending = null;
    }
}
