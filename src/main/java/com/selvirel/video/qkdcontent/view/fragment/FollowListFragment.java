/*
 * Lists followed authors in a pull-to-refresh list, loading pages through
 * VideoRecommendAuthorPresenter and rendering them with FollowTabAdapter. A refresh runs on open
 * through autoRefresh and again on each pull, and load-more asks the presenter for the next page.
 * Tapping an author opens a live room, a following-authors video list or the author's home page.
 * Tapping follow calls the presenter and stores the author in currentAuthor, so the result
 * callbacks can show a toast and post a FollowAuthorEvent. EventBus handlers update the follow
 * state and update badge of matching rows in place.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norvarel.framework.router.Router;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.RecommendVideoAuthor;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.FollowUpdateEvent;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.HandleAfterLoginActionManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.presenter.IVideoRecommendAuthorPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.VideoRecommendAuthorPresenter;
import com.selvirel.video.qkdcontent.view.IVideoRecommendAuthorView;
import com.selvirel.video.qkdcontent.view.adapter.FollowTabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class FollowListFragment extends BaseFragment implements IVideoRecommendAuthorView {
    @BindView(R2.id.list_follow)
    RecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    private FollowTabAdapter adapter;
    private IVideoRecommendAuthorPresenter presenter;
    /**
     * The author whose follow button was tapped last; the result callbacks read it, and
     * onFollowClick uses isRequesting so only one request is tracked at a time.
     */
    private Author currentAuthor;

    @Override
    protected void initData() {
        super.initData();
        presenter = new VideoRecommendAuthorPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_list;
    }

    @Override
    protected void initView(View view) {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(activityRef.get()));
        // This layout manager is replaced by the one setupAdapter sets.
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        setupAdapter();
        setupListeners();
        mSrlRefresh.autoRefresh();
    }

    private void setupAdapter() {
        adapter = new FollowTabAdapter(new ArrayList<>());
        // The load-more footer is bound to 20 items per page.
        adapter.setLoadMoreView(new BaseLoadMoreView().bind(adapter, 20));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup)
                mRecyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void setupListeners() {
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            presenter.refresh();
        });
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), mRecyclerView);
        adapter.setItemClickListener(new FollowTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Author author) {
                if (author == null || presenter == null) {
                    return;
                }
                // Live authors are reported with type 2 and open the live room with their anchor
                // id and 620; the return skips the badge clearing and navigation below.
                if (author.isBroad()) {
                    ReportUtil.reportAuthorClick(new ReportInfo().setFrom("3")
                            .setType("2").setAuthorId(author.getId()).setAnchorId(author.getAnchorId()));
                    QttLiveManager.getInstance().openLiveRoom(author.getAnchorId(), 620);
                    return;
                }
                // Clears the update badge through the presenter before navigating.
                if (author.hasUpdate()) {
                    presenter.clearUpdate(author.getId());
                }
                ReportUtil.reportAuthorClick(new
                        ReportInfo().setFrom("3").setType("3").setAuthorId(author.getId()));
                // With the A/B flag on, the whole current list is cached and the video list opens
                // at the tapped index; with it off, only that author's home page opens.
                if (AbTestManager.getInstance().isFollowingAuthorsVideoListEnabled()) {
                    CacheVideoListUtil.cacheAuthors(adapter.getData());
                    Router.build("qkan://app/following_authors_video_list")
                            .with("extra_following_author_index", Integer.valueOf(position))
                            .go(getContext());
                } else {
                    Router.build("qkan://app/author_home_page")
                        .with("extra_author_id", author.getId())
                        .go((Context) activityRef.get());
                }
            }

            @Override
            public void onFollowClick(FollowTabAdapter.FollowTabViewHolder holder, Author author) {
                if (presenter == null) {
                    return;
                }
                // Ignores taps while a request is in flight, so currentAuthor is not overwritten
                // before its result arrives.
                if (presenter.isRequesting()) {
                    return;
                }
                holder.followButton.showProgress();
                currentAuthor = author;
                // Not yet followed means follow, reported with action 1; otherwise it unfollows,
                // reported with action 0. Both report page 9.
                if (!author.hasFollow()) {
                    presenter.follow(author.getId());
                    ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("9").setAuthorId(author.getId()));
                } else {
                    presenter.unfollow(author.getId());
                    ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("9").setAuthorId(author.getId()));
                }
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onLiveClick() {

            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (presenter == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getmAuhorId())) {
            return;
        }
        // Removes the cached video-list content on every follow change with an author id, even
        // when the adapter is null.
        SimpleCache.get(ContextUtil.getContext()).remove("key_cache_video_list_content");
        if (adapter != null) {
            int size = adapter.getData().size();
            for (int i = 0; i < size; i++) {
                Author author = adapter.getData().get(i);

                // Sets hasFollow to 1 when followed and 2 otherwise. The header count is added
                // because adapter positions include header rows, and every matching row is
                // updated, not just the first.
                if (TextUtils.equals(author.getId(), event.getmAuhorId())) {
                    if (event.ismIsFollow()) {
                        author.setHasFollow(1);
                    } else {
                        author.setHasFollow(2);
                    }
                    adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onFollowUpdateEvent(FollowUpdateEvent event) {
        if (TextUtils.isEmpty(event.getAuthorId())) {
            return;
        }
        if (adapter == null || presenter == null) {
            return;
        }
        List<Author> authors = adapter.getData();
        for (int i = 0; i < authors.size(); i++) {
            Author author = authors.get(i);
            if (TextUtils.equals(event.getAuthorId(), author.getId())) {
                if (author.hasUpdate()) {
                    author.setHasUpdate(0);
                    adapter.notifyItemChanged(i);
                    presenter.clearUpdate(author.getId());
                }
                break;
            }

        }
    }

    @Override
    public void hideLoadingState() {
        // Shows a thanks toast with the author's nickname and posts a followed event for
        // currentAuthor.
        if (currentAuthor != null) {
            MsgUtilsWrapper.showToast(activityRef.get(), currentAuthor.getNickname() + "：感谢关注");
            EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, currentAuthor.getId()));
        }
    }

    @Override
    public void showFollowError(int code, String message) {
        if (currentAuthor != null) {
            // Posts a not-followed event flagged as an error for currentAuthor before any toast.
            EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, currentAuthor.getId()).setIsError(true));
        }
        // For code -2205, a logged-in user gets a generic toast, while a guest is sent to the
        // login dialog from source 48 and gets a prompt toast if login does not succeed. Any other
        // code shows the server message.
        if (code == -2205) {
            if (AccountUtil.getInstance().isLogin()) {
                MsgUtilsWrapper.showToast(activityRef.get(), "系统异常，请稍后再试！~");
            } else {
                Router.build("qkan://app/account_login")
                        .with("from", "48")
                        .with("extra_login_dialog_fragment_style", Integer.valueOf(0))
                        .with("extra_login_dialog_fragment_title", StringUtils.getString(R.string.str_login_title_attention))
                        .go(ContextUtil.getContext());
                HandleAfterLoginActionManager.getInstance().setOnLoginListener(aBoolean -> {
                    if (!aBoolean) {
                        MsgUtilsWrapper.showToast(activityRef.get(), "你的关注太多，登录保存一下吧");
                    }
                });
            }
            return;
        } else {
            MsgUtilsWrapper.showToast(activityRef.get(), message);
        }
    }

    @Override
    public void showEmptyView() {
        // Shows an unfollow toast and posts a not-followed event for currentAuthor.
        MsgUtilsWrapper.showToast(activityRef.get(), "取消关注成功");
        if (currentAuthor != null) {
            EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, currentAuthor.getId()));
        }
    }

    @Override
    public void showUnfollowError(int code, String message) {
        MsgUtilsWrapper.showToast(activityRef.get(), message);
        if (currentAuthor != null) {
            // Posts followed as true for currentAuthor, since the unfollow did not go through.
            EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, currentAuthor.getId()));
        }
    }

    @Override
    public void showError(int code, String message) {

    }

    @Override
    public void showAuthors(List<Author> authors, boolean hasMore) {
        // Returns before touching any views once the activity is gone or finishing.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        trackFetchDataDone();
        mSrlRefresh.finishRefresh();
        // Passes the presenter's hasMore through to loadData, with a blank empty text and the
        // no-data image.
        BaseAdapterUtil.loadData(true, authors, hasMore, true, false
                , false, adapter, "", R.drawable.img_no_data, false,
                null, null, null);
    }

    @Override
    public void appendAuthors(List<Author> authors, boolean hasMore) {
    }

    @Override
    public void showRecommendAuthors(List<RecommendVideoAuthor> authors) {

    }

    @Override
    public void onRefreshComplete() {
        mSrlRefresh.finishRefresh();
        adapter.loadMoreComplete();
        // Ends both refresh and load-more, then shows the error view with a retry that refreshes
        // again; the presenter's isRefresh state is passed along to showErrorView.
        BaseAdapterUtil.showErrorView(adapter, getActivity(), presenter.isRefresh(), null, context.getString(R.string.loading_error),
                R.drawable.img_network_err, true, view -> {
                    if (presenter != null) {
                        presenter.refresh();
                    }
                });
    }
}
