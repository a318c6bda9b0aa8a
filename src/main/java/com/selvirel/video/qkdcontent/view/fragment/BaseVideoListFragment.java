/*
 * Base class for lists of video rows that load page by page; the answers come over the event bus
 * as VideoEvent or AuthorEvent. Subclasses supply requestPage and the player type. refresh resets
 * the paging state, and loadMore keeps at most one request in flight, held in listRequest.
 * onListAnswer accepts only the answer whose requestId matches, adds its items and updates page
 * and hasMore. Playback goes through the shared VideoPlayerManager: play records playingPosition,
 * and the completion callback, tool clicks, dislikes and resets keep that index in step with the
 * list.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.video.VideoPlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.manager.SimplePlayerCallback;
import com.selvirel.video.qkdcontent.view.adapter.VideoRowAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of video rows loaded page by page (label, followed author, lock screen): a tap on a row plays its video in
 * place and then the next one, a tap on a title opens the detail page. The list's answer is the VideoEvent or
 * AuthorEvent with the request's id; subclasses send the request and declare the subscribers of their index entry.
 */
public abstract class BaseVideoListFragment extends BaseFragment {

    /**
     * The adapter gets this very list in onCreate, so changing it and then notifying the adapter
     * is enough to update the rows.
     */
    protected final List<VideoItemModel> videos = new ArrayList<>();
    protected VideoRowAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tipView;
    private EMRequest listRequest;
    private int page;
    private boolean hasMore;
    /**
     * -1 when nothing plays here; otherwise the index in videos of the row that holds the active
     * player.
     */
    private int playingPosition = -1;

    /** Sends the request for one page (1 is the first) of the list; lastId is the last video shown, if any. */
    protected abstract EMRequest requestPage(int page, String lastId);

    /** The player's video type, VideoPlayerManager.TYPE_*. */
    protected abstract int getVideoType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so the adapter already exists while BaseFragment's onCreate
        // runs.
        adapter = new VideoRowAdapter(getContext(), videos);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_rows;
    }

    @Override
    protected void initView(View view) {
        tipView = view.findViewById(R.id.tv_video_rows_tip);
        tipView.setOnClickListener(v -> refresh());
        recyclerView = view.findViewById(R.id.rv_video_rows);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this::play);
        adapter.setOnTitleClickListener(this::openDetail);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls trigger more loading, once the last visible row is one of
                // the last two. For example, with 20 videos this happens when position 18 becomes
                // visible.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= videos.size() - 2) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        // The first page is requested once the events are set up.
        refresh();
    }

    @Override
    public void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        resetPlayer();
        super.onDestroyView();
    }

    protected void refresh() {
        // page 0 tells onListAnswer that the next answer replaces the list. Clearing listRequest
        // makes any answer still in flight be ignored.
        page = 0;
        hasMore = true;
        listRequest = null;
        loadMore();
    }

    private void loadMore() {
        // At most one request is pending at a time, and none are sent after the last page.
        if (listRequest != null || !hasMore) {
            return;
        }
        // lastId is null for the first page or when the list is empty; otherwise it is the id of
        // the last shown video. For example, the request for page 2 after 20 videos passes
        // videos.get(19).getId().
        listRequest = requestPage(page + 1, page == 0 || videos.isEmpty() ? null : videos.get(videos.size() - 1).getId());
        // A null request means none could be sent, for example when a subclass is missing its
        // argument, so paging stops.
        hasMore = listRequest != null;
        // The tip shows only while the list is empty, so rows that are already loaded stay in view
        // while later pages load.
        if (videos.isEmpty()) {
            showTip(hasMore ? R.string.video_rows_loading : R.string.video_rows_empty);
        }
    }

    @Subscribe
    public void onListEvent(VideoEvent event) {
        onListAnswer(event.requestId, event.success, event.data);
    }

    @Subscribe
    public void onListEvent(AuthorEvent event) {
        onListAnswer(event.requestId, event.success, event.data);
    }

    private void onListAnswer(int requestId, boolean success, Object data) {
        // Ignores answers to other requests, including ones dropped by refresh.
        if (listRequest == null || listRequest.requestId != requestId) {
            return;
        }
        listRequest = null;
        // A failed answer, or data that is not a VideoListResponse, is treated as no model.
        VideoListModel model = success && data instanceof VideoListResponse ? ((VideoListResponse) data).getData() : null;
        if (model == null) {
            hasMore = !videos.isEmpty(); // a tap on the tip tries again, or a later scroll when videos are shown
            if (videos.isEmpty()) {
                showTip(R.string.video_rows_failed);
            }
            return;
        }
        // For a first page the player is stopped before the list is cleared, because
        // playingPosition points into the old list.
        if (page == 0) {
            resetPlayer();
            videos.clear();
        }
        // page counts accepted answers, so the next loadMore asks for page + 1.
        page++;
        if (!ListUtils.isEmpty(model.getItems())) {
            videos.addAll(model.getItems());
        }
        // A missing pager ends paging.
        hasMore = model.getPager() != null && model.getPager().hasMore();
        adapter.notifyDataSetChanged();
        showTip(videos.isEmpty() ? R.string.video_rows_empty : 0);
    }

    /**
     * 0 hides the tip; any other value is a string resource id. tipView is null until initView has
     * run.
     */
    private void showTip(int text) {
        if (tipView != null) {
            tipView.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
            tipView.setText(text == 0 ? "" : getString(text));
        }
    }

    protected void play(int position) {
        // Only a row that is laid out has a holder, so a position that is off screen does nothing.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof VideoRowAdapter.Holder) || getContext() == null) {
            return;
        }
        playingPosition = position;
        VideoItemModel item = videos.get(position);
        // The following video is passed along with the current one; at the last row it is null.
        VideoPlayerInfo next = position + 1 < videos.size() ? VideoPlayerInfo.newInstance(videos.get(position + 1), position + 1) : null;
        VideoPlayerManager.getInstance().play(getContext(), getVideoType(), ((VideoRowAdapter.Holder) holder).playerContainer,
                VideoPlayerInfo.newInstance(item, position), null, next, null, position, true, false, playerCallback);
        // A play is reported each time play starts, including auto-advance.
        QkdApi.video().reportPlay(item.getId(), null);
    }

    protected void openDetail(int position) {
        Router.build("qkan://app/video_detail").with(detailArguments(position)).go(this);
    }

    protected Bundle detailArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_news_item_model", videos.get(position));
        bundle.putInt("extra_news_item_position", position);
        return bundle;
    }

    /** A dialog over the page was shown (1) or closed (2). */
    protected void onDialogShowState(int state) {
        // State 1 always pauses. State 2 resumes only while this page is resumed, not hidden, and
        // has a playing row.
        if (state == 1) {
            pausePlayer();
        } else if (state == 2 && isResumed() && !isHidden() && playingPosition >= 0) {
            VideoPlayerManager.getInstance().resume();
        }
    }

    protected void pausePlayer() {
        VideoPlayerManager.getInstance().pause(false, getVideoType());
    }

    protected void resetPlayer() {
        playingPosition = -1;
        VideoPlayerManager.getInstance().stopByType(getVideoType());
    }

    /** Another page disliked the video at this position (from 2: a list that gives the position). */
    protected void onDisliked(int from, int position) {
        // Only dislikes from source 2 with a valid index are handled. Removing a row above the
        // playing one shifts the index: playing 5 and removing 2 gives 4.
        if (from != 2 || !ListUtils.isValidIndex(position, videos)) {
            return;
        }
        if (position == playingPosition) {
            resetPlayer();
        } else if (position < playingPosition) {
            playingPosition--;
        }
        adapter.remove(position);
    }

    /** The shared player of this type was taken to another page. */
    protected void onPlayerRemoved(int videoType) {
        // Another page took the shared player of this type, so only the index is forgotten and
        // nothing is stopped.
        if (videoType == getVideoType()) {
            playingPosition = -1;
        }
    }

    private VideoItemModel playingItem() {
        return ListUtils.isValidIndex(playingPosition, videos) ? videos.get(playingPosition) : null;
    }

    private final VideoPlayerCallback playerCallback = new SimplePlayerCallback() {
        @Override
        public void onComplete() {
            // Auto-advance scrolls first so the next row gets laid out, then posts play so it runs
            // after layout; otherwise play would find no holder and return.
            final int next = playingPosition + 1;
            if (next < videos.size() && recyclerView != null) {
                recyclerView.scrollToPosition(next);
                recyclerView.post(() -> play(next));
            }
        }

        @Override
        public void onToolClick(int type, View view) {
            // Tool actions apply to the playing row and do nothing when there is none.
            VideoItemModel item = playingItem();
            if (item == null) {
                return;
            }
            if (type == 1) { // 点赞
                // Like toggles the current state: it sends like or unlike, then updates the row
                // and the tool view's selected state.
                boolean like = !item.isLike();
                if (like) {
                    QkdApi.social().like(SocialType.VIDEO, item.getId());
                } else {
                    QkdApi.social().unlike(SocialType.VIDEO, item.getId());
                }
                adapter.setThumbs(playingPosition, like);
                if (view != null) {
                    view.setSelected(like);
                }
            } else if (type == 2) { // 评论
                // Type 2 opens the full-screen comments for the item and its position, and type 4
                // opens related videos; other types are ignored.
                Router.build("qkan://app/fullscreen_comment_activity").with("extra_news_item_model", item)
                        .with("extra_pager_index", 1).with("extra_feed_position", playingPosition).go(getContext());
            } else if (type == 4) { // 相关视频
                Router.build("qkan://app/relation_video_activity").with("extra_key_video_id", item.getId()).go(getContext());
            }
        }

        @Override
        public void onCollect() {
            VideoItemModel item = playingItem();
            if (item != null) {
                // onCollect only ever marks the row as collected.
                QkdApi.social().collect(null, item.getId(), null);
                adapter.setCollect(playingPosition, true);
            }
        }
    };
}
