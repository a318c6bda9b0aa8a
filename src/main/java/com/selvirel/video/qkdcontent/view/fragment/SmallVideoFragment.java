/*
 * Shows small videos in a two-column grid whose rows come from ISmallVideoPresenter through
 * showVideoList. Pull refresh, load-more, taps and tab events go back to the presenter. Ad items
 * get their own holder, bound by AdManager2, and other items show a cover, title and like count.
 * When scrolling stops or a list is shown, the visible range is reported and passed to the
 * presenter for preloading. A tap caches the items from that position and opens the detail route
 * for a result. Events for dislikes, thumbs, feed growth and share masks edit the presenter's list
 * in place and redraw the adapter.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoPresenter;
import com.selvirel.video.qkdcontent.view.ISmallVideoView;
import com.ttshell.sdk.api.TTObAppDownloadListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The small-video tab: two columns of small videos with the feed's ads, pull to refresh and the next page at the
 * end. A tap opens the swipe screen on that video with the rest of the list; coming back puts the video the user
 * ended on in the tapped place.
 */
@Route("qkan://app/fragment/small_video_fragment")
public class SmallVideoFragment extends BaseFragment implements ISmallVideoView {

    /**
     * Request code for the detail screen; onActivityResult acts on no other code.
     */
    private static final int REQUEST_DETAIL = 19;
    /**
     * Page size given to the load-more footer.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Item type the feed uses for ads. It also serves as the view type, so ads get their own
     * holder and every other item uses view type 0.
     */
    private static final int TYPE_AD = 4;

    /**
     * Owned by this fragment and handed to AdManager2 on every ad bind, one listener per ad view.
     */
    private final Map<IAdActionView, TTObAppDownloadListener> downloadListeners = new HashMap<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private BaseQuickAdapter<VideoItemModel, BaseViewHolder> adapter;
    private ISmallVideoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.srl_small_video);
        recyclerView = view.findViewById(R.id.rv_small_video);
        refreshLayout.setRefreshHeader(new CustomRefreshLayoutHeaderNew(getContext()));
        adapter = new BaseQuickAdapter<VideoItemModel, BaseViewHolder>(R.layout.item_small_video, null) {
            @Override
            protected int getDefItemViewType(int position) {
                // Any item type other than TYPE_AD falls back to the plain video layout.
                return getData().get(position).getItemType() == TYPE_AD ? TYPE_AD : 0;
            }

            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                return viewType == TYPE_AD ? new AdSmallVideoHolder(getItemView(R.layout.item_small_video_ad, parent))
                        : super.onCreateDefViewHolder(parent, viewType);
            }

            @Override
            protected void convert(BaseViewHolder holder, VideoItemModel item) {
                // The holder class chosen by the view type decides whether AdManager2 or bindVideo
                // fills the row.
                if (holder instanceof AdSmallVideoHolder) {
                    AdManager2.getInstance().bindSmallVideoAd(item.getAdFrom(), (AdSmallVideoHolder) holder, item,
                            downloadListeners, null, "small_video_feed");
                } else {
                    bindVideo(holder, item);
                }
            }
        };
        // The footer loads the next page at the end of the list.
        adapter.setLoadMoreView(new BaseLoadMoreView().bind(adapter, PAGE_SIZE));
        layoutManager = new GridLayoutManager(getContext(), 2);
        // the footer takes the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the data belong to the load-more footer and span both columns.
                // For example, with 10 items, positions 0 to 9 take span 1 and position 10 takes
                // span 2.
                return position < adapter.getData().size() ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new SmallVideoPresenter(this);
        presenter.init();
    }

    @Override
    protected void initEvents() {
        refreshLayout.setOnRefreshListener(layout -> presenter.refresh());
        // Load-more is tied to this RecyclerView and asks the presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Items are reported only once scrolling stops, so items passed during a fling are
                // not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onVisibleItemsSettled();
                }
            }
        });
        // The first load starts here: autoRefresh fires the refresh listener set above, which
        // calls presenter.refresh.
        refreshLayout.autoRefresh();
    }

    private void bindVideo(final BaseViewHolder holder, VideoItemModel item) {
        // Uses the first cover image and falls back to the cover URL when it is null or empty.
        String cover = TextUtils.isEmpty(item.getFirstCoverImgUrl()) ? item.getCoverImgUrl() : item.getFirstCoverImgUrl();
        LoadImageUtil.loadImage((SimpleDraweeView) holder.getView(R.id.iv_small_video_cover), cover, 0);
        holder.setText(R.id.tv_small_video_title, item.getTitle());
        // A like count that cannot be parsed counts as 0, and zero likes leave the label empty
        // instead of showing 0.
        int likes = NumberUtil.parseInt(item.getThumbsNum(), 0);
        holder.setText(R.id.tv_small_video_like, likes > 0 ? getString(R.string.small_video_likes, TextUtil.formatNumber(likes)) : "");
        // The position is read when the tap happens, not when the row is bound. Header views are
        // subtracted so the position indexes the data list.
        holder.itemView.setOnClickListener(v -> presenter.onItemClick(holder.getAdapterPosition() - adapter.getHeaderLayoutCount()));
    }

    /** Reports the items now on screen and preloads their videos. */
    private void onVisibleItemsSettled() {
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, so the loop clamps it to
        // 0, while preload gets the raw value.
        int first = layoutManager.findFirstVisibleItemPosition();
        // The last index is capped at the final data item so the footer is never reported. For
        // example, with first 4, last 11 and 10 items, positions 4 to 9 are reported.
        int last = Math.min(layoutManager.findLastVisibleItemPosition(), adapter.getData().size() - 1);
        for (int i = Math.max(first, 0); i <= last; i++) {
            presenter.reportShow(i);
        }
        presenter.preload(getContext(), adapter.getData().size(), first, last);
    }

    @Override
    public void onRefreshStart() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void openItem(int position) {
        // Rebuilds the cached list that the detail screen swipes through, starting from the tapped
        // item and replacing the previous list.
        presenter.reportClick(position);
        CacheVideoListUtil.clearLiveList();
        for (VideoItemModel item : presenter.getItemsFrom(position).getItems()) {
            CacheVideoListUtil.addLive(item, true);
        }
        // The tapped item, pager, page and position go along so the detail screen can continue
        // paging and hand the position back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_news_item_model", presenter.getItem(position));
        bundle.putSerializable("extra_pager_model", presenter.getPager());
        bundle.putInt("extra_pager_index", presenter.getPage());
        bundle.putInt("extra_news_item_position", position);
        bundle.putInt("extra_news_from", 19);
        // Started for a result with REQUEST_DETAIL so that onActivityResult receives the video the
        // user ended on.
        Router.build("qkan://app/small_video_detail").with(bundle).requestCode(REQUEST_DETAIL).go(this);
    }

    @Override
    public void showLoadError(boolean isRefresh) {
        // The refresh header closes on every failure. A failed refresh only shows a toast and
        // keeps the old rows, while a failed next page marks the footer as failed.
        refreshLayout.finishRefresh();
        if (isRefresh) {
            ToastUtil.show(R.string.network_error);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showVideoList(boolean fromCache, int requestType, List<VideoItemModel> items, String tip, boolean hasMore) {
        refreshLayout.finishRefresh();
        // setNewData replaces all of the adapter's data with items, for refreshes and next pages
        // alike.
        adapter.setNewData(items);
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        // Posted so the visible range is read after the new rows are laid out. A list that fits on
        // one screen never scrolls, so without this call it would not be reported.
        recyclerView.post(this::onVisibleItemsSettled);
    }

    @Override
    public void showClickError(int position, String msg) {
        // An empty or null message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /** Back from the swipe screen: the video the user ended on takes the tapped place. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the detail request that has result code 1001 and carries data is
        // applied.
        if (requestCode != REQUEST_DETAIL || resultCode != 1001 || data == null) {
            return;
        }
        // The position is -1 when the extra is missing, and the page keeps its current value when
        // its extra is missing.
        int position = data.getIntExtra("extra_news_item_position", -1);
        presenter.setPage(data.getIntExtra("extra_pager_index", presenter.getPage()));
        // The row is redrawn, offset by the header views, only when the presenter accepts the
        // replacement.
        if (presenter.replaceItem(position, (VideoItemModel) data.getSerializableExtra("extra_news_item_model"))) {
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
        // The grid scrolls only to an index inside the data, so -1 or a position beyond a shrunken
        // list is skipped.
        if (ListUtils.isValidIndex(position, adapter.getData())) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onDestroy() {
        // presenter is null if initView never ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /** A tap on the tab that shows: back to the top and refresh. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        // refreshLayout is null until initView has run, so tab events that arrive earlier are
        // ignored.
        if (event.getType() == BottomTabType.SMALL_VIDEO && refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter == null || event.getVideoId() == null) {
            return;
        }
        // Removes only the first item with the disliked id from the presenter's list and then
        // redraws the grid. With no match, nothing changes.
        Iterator<VideoItemModel> iterator = presenter.getVideoItems().iterator();
        while (iterator.hasNext()) {
            if (event.getVideoId().equals(iterator.next().getId())) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        // Stops when there is no presenter or when getItem gives null for the looked-up position.
        int position = presenter == null ? -1 : event.getVideoPositionInArray(presenter.getVideoItems());
        VideoItemModel item = presenter == null ? null : presenter.getItem(position);
        if (item == null) {
            return;
        }
        // The count changes only when the like state really changes, so a repeated event is not
        // counted twice. For example, "5" becomes "6" on a like, and "0" stays "0" on an unlike
        // because of the floor at 0.
        if (item.isLike() != event.isThumbs()) {
            item.setHasThumbs(event.isThumbs() ? 1 : 0);
            item.setThumbsNum(String.valueOf(Math.max(0, NumberUtil.parseInt(item.getThumbsNum(), 0) + (event.isThumbs() ? 1 : -1))));
        }
        // The row is redrawn even when its state was already up to date.
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    /** The swipe screen went on with the feed: its new videos follow in the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onAdapterDataChangeEvent(HighLightEvent event) {
        // Only list data from EVENT_FEED_LOADED is taken; any other event type or payload is
        // ignored.
        if (presenter == null || event.type != SmallVideoDetailPresenter.EVENT_FEED_LOADED || !(event.data instanceof List)) {
            return;
        }
        // The new videos go at the end of the presenter's list, after the items already shown.
        presenter.getVideoItems().addAll((List<VideoItemModel>) event.data);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {
        // With no presenter the loop runs over an empty list. Every item with the shared id has
        // its mask switch closed, not only the first one.
        for (VideoItemModel item : presenter == null ? new ArrayList<VideoItemModel>() : presenter.getVideoItems()) {
            if (TextUtils.equals(item.getId(), event.getVideoId()) && item.getVideoMask() != null) {
                item.getVideoMask().closeSwitch();
            }
        }
    }
}
