/*
 * Hosts the detail page as the view of VideoDetailPresenter. The fragment builds the presenter and
 * its recommend adapter and wires the buttons to presenter actions. The presenter calls back
 * through IVideoDetailView to fill the labels, set up the player layout and supply the recommend
 * list. start hands the current arguments and the player container to the presenter each time the
 * page is shown; stop runs when the page is hidden, when its view is destroyed or when the user
 * leaves. Leaving finishes VideoDetailActivity or, in any other host, posts
 * RemoveVideoDetailEvent.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.VideoDetailPresenter;
import com.selvirel.video.qkdcontent.view.IVideoDetailView;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import com.selvirel.video.qkdcontent.view.adapter.VideoRowAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 视频详情页: 播放器、标题作者、点赞/收藏/关注/评论/分享, 下面是推荐视频(点一个就换成它).
 * MainActivity 每次打开都换参数再显示, 所以显示时按参数重新开始.
 */
@Route("qkan://app/fragment/video_detail_fragment")
public class VideoDetailFragment extends BaseFragment implements IVideoDetailView {

    /**
     * Protected so subclasses can check for their own events and reach the list.
     */
    protected VideoDetailPresenter presenter;
    protected VideoRowAdapter adapter;
    /**
     * Container the presenter places the player in; it also carries the keep-screen-on flag while
     * a video plays.
     */
    private FrameLayout playerContainer;
    /**
     * Set by setupPlayer; mute and fullscreen changes are dropped while it is null.
     */
    private VideoPlayerLayout playerLayout;
    /**
     * The current video, set by showVideo and read by share and the comment button.
     */
    private VideoItemModel item;
    private TextView titleView;
    private TextView authorView;
    private TextView followView;
    private TextView likeView;
    private TextView collectView;
    private TextView commentView;
    private TextView shareView;
    private TextView nextView;
    private TextView tipView;
    protected RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and reading getVideoType, so a subclass's player type
        // applies from the start. The adapter is handed the presenter's recommend list.
        presenter = new VideoDetailPresenter(this);
        presenter.setVideoType(getVideoType());
        adapter = new VideoRowAdapter(getContext(), presenter.getRecommendVideos());
        super.onCreate(savedInstanceState);
    }

    protected int getVideoType() {
        return VideoPlayerManager.TYPE_DETAIL;
    }

    @Override
    protected void initView(View view) {
        playerContainer = view.findViewById(R.id.fl_detail_player);
        titleView = view.findViewById(R.id.tv_detail_title);
        authorView = view.findViewById(R.id.tv_detail_author);
        followView = view.findViewById(R.id.tv_detail_follow);
        likeView = view.findViewById(R.id.tv_detail_like);
        collectView = view.findViewById(R.id.tv_detail_collect);
        commentView = view.findViewById(R.id.tv_detail_comment);
        shareView = view.findViewById(R.id.tv_detail_share);
        nextView = view.findViewById(R.id.tv_detail_next);
        tipView = view.findViewById(R.id.tv_detail_tip);
        recyclerView = view.findViewById(R.id.rv_detail_recommend);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Both kinds of click switch the page to the tapped recommendation, looked up by position
        // in the adapter data.
        adapter.setOnItemClickListener(position -> presenter.switchTo(adapter.getData().get(position)));
        adapter.setOnTitleClickListener(position -> presenter.switchTo(adapter.getData().get(position)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Asks for more only while scrolling down with the last visible row among the
                // final two. For example, with 20 rows, reaching position 18 triggers it. It fires
                // on every downward scroll step in that zone.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    presenter.loadMoreRecommend();
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        rootView.findViewById(R.id.tv_detail_back).setOnClickListener(v -> onExitPage());
        followView.setOnClickListener(v -> presenter.follow());
        likeView.setOnClickListener(v -> presenter.like());
        collectView.setOnClickListener(v -> presenter.collect());
        // The comment screen gets the current item, page index 1 and this page's play position
        // from the arguments.
        commentView.setOnClickListener(v -> Router.build("qkan://app/fullscreen_comment_activity")
                .with("extra_news_item_model", item).with("extra_pager_index", 1)
                .with("extra_feed_position", getPlayPosition()).go(this));
        shareView.setOnClickListener(v -> share());
        // The first show starts here; later shows go through onHiddenChanged.
        start();
    }

    // 在首页上打开时, 返回键关掉详情
    private void start() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackPressedCallback(() -> {
                onExitPage();
                return true;
            });
        }
        // Arguments are read again on every call, so arguments swapped in while the page was
        // hidden take effect on the next show.
        presenter.start(getArguments(), playerContainer);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the presenter; showing again restarts it from the arguments and sets the
        // back callback again.
        if (hidden) {
            presenter.stop();
        } else {
            start();
        }
    }

    @Override
    public void onPause() {
        // Pauses this page's player type each time the fragment pauses.
        VideoPlayerManager.getInstance().pause(true, getVideoType());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped along with the view and destroyed along with the fragment, so
        // stop can run twice when onExitPage came first.
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    private void share() {
        // Nothing is shared until showVideo has set an item.
        if (item == null) {
            return;
        }
        // Shares plain text made of the title and share URL, separated by a space, through the
        // system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, item.getTitle() + " " + item.getShareUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.video_detail_share)));
    }

    @Override
    public BaseActivity getHostActivity() {
        // Returns null when the host is not a BaseActivity.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public void setLoading(boolean loading) {
        // Puts the loading text back over any earlier error text before the visibility changes.
        tipView.setText(R.string.video_rows_loading);
        tipView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadingView() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void showError(int code, String message) {
        // Falls back to the generic failure text when the message is null or empty.
        tipView.setText(TextUtils.isEmpty(message) ? getString(R.string.video_rows_failed) : message);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVideo(VideoItemModel item) {
        this.item = item;
        // A new video hides the next-video prompt until showNextVideo shows it again.
        nextView.setVisibility(View.GONE);
    }

    @Override
    public void showVideoInfo(String content, String avatar, int commentCount, String nickName, boolean like,
                              boolean hasFollow, boolean downloadEnable) {
        showTitle(content);
        showAuthor(nickName);
        // The comment count is formatted into its string resource.
        commentView.setText(getString(R.string.video_detail_comment, commentCount));
        setLiked(like);
        setFollowed(hasFollow);
    }

    @Override
    public void setLiked(boolean isLike) {
        likeView.setSelected(isLike);
        // The selected state and the text always change together.
        likeView.setText(isLike ? R.string.video_row_liked : R.string.video_row_like);
    }

    @Override
    public void setSubscribed(boolean isSubscribe) {
        // Subscription and follow share one label.
        setFollowed(isSubscribe);
    }

    @Override
    public void setupPlayer(boolean muted, boolean autoPlay, VideoPlayerLayout vpl) {
        playerLayout = vpl;
        // Mute and autoplay are applied after the layout is stored, because setMute does nothing
        // without it.
        setMute(muted);
        setAutoPlay(autoPlay);
    }

    @Override
    public void setupPlayerWithOptions(boolean goDetail, boolean muted, VideoPlayerLayout vpl, boolean fullScreen, boolean autoPlay) {
        setupPlayer(muted, autoPlay, vpl);
        // Applied after setupPlayer for the same reason.
        setFullscreen(fullScreen);
    }

    @Override
    public void onPlayerReady() {
        hideLoadingView();
    }

    @Override
    public void onPlayStarted() {
        // The screen stays on only while playing; pause, end and removal of this player type clear
        // the flag.
        playerContainer.setKeepScreenOn(true);
    }

    @Override
    public void onPlayPaused() {
        playerContainer.setKeepScreenOn(false);
    }

    @Override
    public void onPlayEnded() {
        playerContainer.setKeepScreenOn(false);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        PlayerViewManager.getInstance().setAutoPlay(autoPlay);
    }

    @Override
    public int getPlayPosition() {
        // Returns -1 when there are no arguments or no position in them.
        return getArguments() == null ? -1 : getArguments().getInt("extra_news_item_position", -1);
    }

    @Override
    public void onVideoChanged(VideoItemModel item) {
        // A new video scrolls the recommend list back to its top.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void showVideoWithRecommend(VideoItemModel curVideo, List<VideoItemModel> recommendItems) {
        // The list is swapped only when the presenter passes a different list object; the whole
        // list is redrawn either way.
        if (adapter.getData() != recommendItems) {
            adapter.setData(recommendItems);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTitle(String content) {
        titleView.setText(content);
    }

    @Override
    public void showNextVideo(VideoItemModel item) {
        nextView.setText(getString(R.string.video_detail_next, item.getTitle()));
        nextView.setVisibility(View.VISIBLE);
        // The listener captures this item, so a later call replaces both the text and the target.
        nextView.setOnClickListener(v -> presenter.switchTo(item));
    }

    @Override
    public void setMute(boolean muted) {
        if (playerLayout != null) {
            playerLayout.setMuted(muted);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (playerLayout != null) {
            playerLayout.setFullScreen(fullscreen);
        }
    }

    @Override
    public void onCommentError(int errorCode, String noNetworkError) {
        ToastUtil.show(noNetworkError);
    }

    @Override
    public void onExitPage() {
        // Stops first in both hosts; outside VideoDetailActivity the fragment only asks to be
        // removed by posting an event.
        presenter.stop();
        if (getActivity() instanceof VideoDetailActivity) {
            getActivity().finish();
        } else {
            EventBus.getDefault().post(new RemoveVideoDetailEvent());
        }
    }

    @Override
    public void showAuthor(String nickname) {
        authorView.setText(nickname);
    }

    @Override
    public void setFollowed(boolean isFollow) {
        followView.setText(isFollow ? R.string.video_detail_followed : R.string.video_detail_follow);
    }

    @Override
    public void showDownloadError(int errCode, String message) {
        ToastUtil.show(message);
    }

    @Override
    public void setShareEnabled(boolean shareEnabled) {
        shareView.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        collectView.setText(isFavorite ? R.string.video_detail_collected : R.string.video_detail_collect);
    }

    @Override
    public void onRequestError(int errorCode, String noNetworkError) {
        // Falls back to the generic failure text when the message is null or empty.
        ToastUtil.show(TextUtils.isEmpty(noNetworkError) ? getString(R.string.video_rows_failed) : noNetworkError);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        presenter.onLoginClosed();
    }

    @Subscribe
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (!event.isError()) {
            presenter.onFollowChanged(event.getmAuhorId(), event.ismIsFollow());
        }
    }

    // 登录或退出: 点赞/关注状态随用户变, 重新取; 登录时等登录的操作接着做
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        presenter.refreshInfo();
        // Type 0 goes on to onLoggedIn, and any other type goes to onLoginClosed.
        if (event.type == 0) {
            presenter.onLoggedIn();
        } else {
            presenter.onLoginClosed();
        }
    }

    // 评论有变化: 重新取评论数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        presenter.refreshInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddEvent(CommentAddEvent event) {
        presenter.onCommentAdded();
    }

    @Subscribe
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        // Posting thread; only a removal of this page's player type clears keep-screen-on, through
        // onPlayPaused.
        if (event.type == getVideoType()) {
            onPlayPaused();
        }
    }
}
