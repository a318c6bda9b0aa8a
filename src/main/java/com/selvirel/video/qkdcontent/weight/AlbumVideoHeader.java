/*
 * Header view above the album list that builds three sections from plain TextViews: watched-album
 * history, hot albums and a banner. setData replaces all three and restarts the banner rotation.
 * The history shows its first two items until the toggle expands it, and updateHistory moves the
 * album just watched to the front. The banner advances through a Runnable that reposts itself
 * every three seconds. pause and onDetachedFromWindow remove it, and resume starts it again only
 * when there are at least two banners. Toggle and "change" taps are reported to one listener with
 * a flag that tells them apart.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Head of the album channel: the albums watched (two, or all when expanded), the hot albums with "change"
 * and a banner turning through featured albums.
 */
public class AlbumVideoHeader extends LinearLayout {

    /**
     * Number of history items shown while collapsed.
     */
    private static final int COLLAPSED_COUNT = 2;
    /**
     * Banner step, in milliseconds.
     */
    private static final long BANNER_INTERVAL = 3000;

    public interface OnAlbumHeaderClickListener {
        /** isClickRecommend: "change" tapped on the hot albums; else the history was expanded or collapsed */
        void onClick(boolean isClickRecommend);
    }

    private final View historyLayout;
    private final ViewGroup historyItems;
    private final ViewGroup hotItems;
    private final TextView toggleView;
    private final TextView hotChangeView;
    private final TextView bannerView;
    private final List<VideoItemModel> history = new ArrayList<>();
    private List<VideoItemModel> banners = new ArrayList<>();
    private int bannerIndex;
    private boolean expanded;
    private OnAlbumHeaderClickListener listener;
    /**
     * Each run moves to the next banner, wraps around in showBanner and then posts itself again,
     * so the loop continues until removeCallbacks is called.
     */
    private final Runnable nextBanner = new Runnable() {
        @Override
        public void run() {
            showBanner(bannerIndex + 1);
            postDelayed(this, BANNER_INTERVAL);
        }
    };

    public AlbumVideoHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the findViewById calls below search its own
        // children.
        inflate(context, R.layout.layout_album_video_header, this);
        historyLayout = findViewById(R.id.ll_album_history);
        historyItems = findViewById(R.id.ll_album_history_items);
        hotItems = findViewById(R.id.ll_album_hot_items);
        toggleView = findViewById(R.id.tv_album_history_toggle);
        hotChangeView = findViewById(R.id.tv_album_hot_change);
        bannerView = findViewById(R.id.tv_album_banner);
        toggleView.setOnClickListener(v -> {
            expanded = !expanded;
            bindHistory();
            if (listener != null) {
                listener.onClick(false);
            }
        });
        // A tap only puts the button in its loading state and keeps the current items, since null
        // data leaves them. New items come from a later setHotData(false, data) call.
        hotChangeView.setOnClickListener(v -> {
            setHotData(true, null);
            if (listener != null) {
                listener.onClick(true);
            }
        });
        // With an empty history, the first bind hides the history section and the toggle.
        bindHistory();
    }

    public void setOnAlbumHeaderClickListener(OnAlbumHeaderClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<VideoItemModel> historyList, AlbumHotModel hot, AlbumBannerModel bannerModel) {
        history.clear();
        if (historyList != null) {
            history.addAll(historyList);
        }
        bindHistory();
        setHotData(false, hot);
        // A null model or null list gives an empty list. Otherwise the model's own list is kept
        // without copying.
        banners = bannerModel == null || bannerModel.getBanners() == null ? new ArrayList<>() : bannerModel.getBanners();
        bannerView.setVisibility(banners.isEmpty() ? GONE : VISIBLE);
        // With no banners this does nothing, and the banner view is hidden above.
        showBanner(0);
        // Restarts the timer, so the first step comes one full interval after the new data.
        resume();
    }

    /** loading: a new page of hot albums was asked for; data, when given, replaces the hot albums. */
    public void setHotData(boolean loading, AlbumHotModel data) {
        hotChangeView.setEnabled(!loading);
        hotChangeView.setText(loading ? R.string.album_loading : R.string.album_change);
        if (data != null && data.getItems() != null) {
            // Hot items are replaced only when data has items. Null data changes only the button
            // state.
            bind(hotItems, data.getItems(), data.getItems().size());
        }
    }

    /** The album just watched goes first in the history. */
    public void updateHistory(VideoItemModel item) {
        // Every entry with the same id is removed, including duplicates, before the item is put
        // first. Example: [A, B, C] plus B gives [B, A, C]. The item must not be null.
        Iterator<VideoItemModel> iterator = history.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getId(), item.getId())) {
                iterator.remove();
            }
        }
        history.add(0, item);
        bindHistory();
    }

    /** A history item changed (liked ...); shown: whether the history is on screen to redraw. */
    public void updateItem(boolean shown, int position, VideoItemModel item) {
        // An invalid position leaves the history unchanged.
        if (!ListUtils.isValidIndex(position, history)) {
            return;
        }
        history.set(position, item);
        if (shown) {
            bindHistory();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setHistoryDataVisibility(boolean visible) {
        // An empty history keeps the section hidden even when visibility is requested.
        historyLayout.setVisibility(visible && !history.isEmpty() ? VISIBLE : GONE);
    }

    /** The list stopped: the history shows again when the header's top is back on screen. */
    public void onScrollIdle() {
        Rect rect = new Rect();
        // A top of 0 means the header's top edge is not scrolled off, so the history is shown
        // again.
        if (getLocalVisibleRect(rect) && rect.top == 0) {
            setHistoryDataVisibility(true);
        }
    }

    public void pause() {
        removeCallbacks(nextBanner);
    }

    public void resume() {
        // Removing first stops repeated resume calls from stacking several posts of the same
        // Runnable.
        removeCallbacks(nextBanner);
        if (banners.size() > 1) {
            postDelayed(nextBanner, BANNER_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    private void showBanner(int index) {
        if (banners.isEmpty()) {
            return;
        }
        // Wraps the index. Example: with 3 banners, index 3 becomes 0.
        bannerIndex = index % banners.size();
        bannerView.setText(banners.get(bannerIndex).getTitle());
    }

    private void bindHistory() {
        // Collapsed, 5 items show 2 and 1 item shows 1. Expanded, all of them show.
        bind(historyItems, history, expanded ? history.size() : Math.min(COLLAPSED_COUNT, history.size()));
        toggleView.setText(expanded ? R.string.album_collapse : R.string.album_expand);
        // The toggle appears only when there are more than two items to expand.
        toggleView.setVisibility(history.size() > COLLAPSED_COUNT ? VISIBLE : GONE);
        // Every rebind shows the section again if there is any history, even if scrolling had
        // hidden it.
        setHistoryDataVisibility(true);
    }

    /**
     * Every child is rebuilt from the first count items, so count must not exceed items.size().
     */
    private void bind(ViewGroup parent, List<VideoItemModel> items, int count) {
        parent.removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setPadding(0, 8, 0, 8);
            view.setText(items.get(i).getTitle());
            parent.addView(view);
        }
    }
}
