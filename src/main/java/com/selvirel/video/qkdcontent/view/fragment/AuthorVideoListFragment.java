/*
 * Shows one author's videos of one content type in a list whose data comes from an
 * AuthorVideoPresenter, which reports back through the IAuthorVideoView methods here. initView
 * reads the arguments stored by newInstance, builds the adapter in a loading state, then creates
 * the presenter and asks it for the first page; reaching the end of the list asks it for more.
 * Results arrive in showVideos, hideLoading or showLoadError. A tap on a row records that video as
 * the current one before routing to a detail page, and onDestroy releases the presenter.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorVideoPresenter;
import com.selvirel.video.qkdcontent.view.IAuthorVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * One author's videos of one content type (a tab of the author page, or an author's page in the followed authors'
 * pager, titled with the author's name); a tap opens the video's detail.
 */
public class AuthorVideoListFragment extends BaseFragment implements IAuthorVideoView {

    private static final String KEY_AUTHOR_ID = "key_author_id";
    private static final String KEY_CONTENT_TYPE = "key_content_type";
    private static final String KEY_TITLE = "key_title";
    private static final int PAGE_SIZE = 20;

    private AuthorVideoPresenter presenter;
    private BaseQuickAdapter<VideoItemModel, BaseViewHolder> adapter;
    /**
     * Last tapped video, returned by getCurrentVideo; null until a row has been tapped.
     */
    private VideoItemModel currentVideo;

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when
     * Android re-creates the fragment.
     */
    public static AuthorVideoListFragment newInstance(String authorId, int contentType, String title) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTHOR_ID, authorId);
        args.putInt(KEY_CONTENT_TYPE, contentType);
        args.putString(KEY_TITLE, title);
        AuthorVideoListFragment fragment = new AuthorVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_author_video_list;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        // Falls back to 1 when the argument is missing; each row's click listener captures this
        // value to pick the detail route in openVideo.
        int contentType = args.getInt(KEY_CONTENT_TYPE, 1);
        TextView titleView = view.findViewById(R.id.author_video_title);
        // The title row is made visible only for a non-empty title; with null or "" it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(args.getString(KEY_TITLE))) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(args.getString(KEY_TITLE));
        }
        RecyclerView list = view.findViewById(R.id.author_video_list);
        list.setLayoutManager(new CrashCatchLinearManager(getContext()));
        adapter = new BaseQuickAdapter<VideoItemModel, BaseViewHolder>(R.layout.item_author_video, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder holder, VideoItemModel item) {
                holder.setText(R.id.author_video_name, item.getTitle());
                SimpleDraweeView cover = holder.getView(R.id.author_video_cover);
                cover.setImageURI(LoadImageUtil.getUri(item.getCoverImgUrl()));
                // The listener is set again on every bind, so a recycled row always opens the item
                // it currently shows.
                holder.itemView.setOnClickListener(v -> openVideo(item, contentType));
            }
        };
        adapter.setLoadMoreView(new BaseLoadMoreView().bind(adapter, PAGE_SIZE));
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, list, false));
        // The loading status is set before the first request is sent, and it stays until
        // showVideos, hideLoading or showLoadError replaces it.
        BaseAdapterUtil.showStatusView(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, null, 0, false, null);
        list.setAdapter(adapter);
        // The presenter is created only once the adapter exists, because its callbacks write into
        // the adapter.
        presenter = new AuthorVideoPresenter(this, args.getString(KEY_AUTHOR_ID), contentType);
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), list);
        presenter.refresh();
    }

    @Override
    protected void initEvents() {
    }

    private void openVideo(VideoItemModel item, int contentType) {
        currentVideo = item;
        // Content type 3 opens the small-video detail and every other type opens the normal video
        // detail. Only the video id is passed, together with the "extra_news_id_only" flag.
        Router.build(contentType == 3 ? "qkan://app/small_video_detail" : "qkan://app/video_detail")
                .with("extra_news_id_only", true)
                .with("extra_news_video_id", item.getId())
                .go(getContext());
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void showVideos(List<VideoItemModel> videos, boolean hasMore) {
        // Hands the page to BaseAdapterUtil; hasMore decides whether loading more stays enabled,
        // and the text and drawable are what it shows when there are no videos.
        BaseAdapterUtil.loadData(true, videos, hasMore, true, false, false, adapter, "暂无视频",
                R.drawable.img_no_data, false, null, null, null);
    }

    @Override
    public void hideLoading() {
        // Replaces the loading status with the empty status view.
        BaseAdapterUtil.showStatusView(adapter, BaseAdapterUtil.LoadingStatus.STATUS_EMPTY, null, 0, false, null);
    }

    @Override
    public void showLoadError(int code, String msg) {
        // presenter.isRefresh() tells the helper whether the failed load was a refresh or a later
        // page. Tapping the error view calls refresh again.
        BaseAdapterUtil.showErrorView(adapter, getContext(), presenter.isRefresh(), null,
                getString(R.string.loading_error), R.drawable.img_network_err, true, v -> presenter.refresh());
    }

    @Override
    public void onDestroy() {
        // presenter is still null if initView never ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
