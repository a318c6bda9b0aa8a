/*
 * Turns the video detail page into a detail feed. VideoDetailFragment builds the page, and this
 * subclass adds a divider between recommended rows that the A/B hide-layout setting can switch
 * off. It also adds EventBus handlers that copy likes, collects, comments, follows and dislikes
 * from other pages onto the matching rows. The divider is created in initView and applied by
 * applyHideLayout, which cold-start and hide-layout events call again later. Dialog, splash-ad and
 * ad-click events pause or resume the shared VideoPlayerManager, and it resumes only while the
 * fragment is resumed and not hidden.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情页的信息流模式: 推荐视频是一条信息流, 和别的页面的点赞/收藏/评论/关注/不感兴趣保持一致.
 */
@Route("qkan://app/fragment/video_detail_feed_fragment")
public class VideoDetailFeedFragment extends VideoDetailFragment {

    /**
     * Vertical divider shared by every applyHideLayout call, so the same instance can be removed
     * and re-added. It is null until initView runs.
     */
    private DividerItemDecoration gap;

    @Override
    protected int getVideoType() {
        return VideoPlayerManager.TYPE_DETAIL_FEED;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        gap = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider exists by now, so the current A/B value can be applied at once.
        applyHideLayout(AbTestManager.getInstance().getHideLayoutConfig());
    }

    // 2 隐藏间隔, 3 频道栏和间隔都隐藏
    private void applyHideLayout(int hideLayout) {
        // Before the view exists there is no list to decorate, and the value is dropped.
        if (recyclerView == null) {
            return;
        }
        // Removing first keeps at most one copy of the divider however often this runs: value 1
        // removes and re-adds it, while 2 or 3 leave it removed.
        recyclerView.removeItemDecoration(gap);
        if (hideLayout != 2 && hideLayout != 3) {
            recyclerView.addItemDecoration(gap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        // Playback resumes after a splash ad closes only while this page is resumed and not
        // hidden.
        if (!event.isShowing() && isResumed() && !isHidden()) {
            VideoPlayerManager.getInstance().resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        // State 1 pauses and state 2 resumes when visible; any other state is ignored.
        if (event.getShowState() == 1) {
            VideoPlayerManager.getInstance().pause(false, getVideoType());
        } else if (event.getShowState() == 2 && isResumed() && !isHidden()) {
            VideoPlayerManager.getInstance().resume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        // Events the presenter reports as its own are skipped, as are album collects.
        if (!event.isAlbum() && !presenter.isOwnEvent(event)) {
            adapter.setCollect(adapter.indexOf(event.getVideoId()), event.isCollect());
        }
    }

    @Override
    @Subscribe
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        // The detail page's own follow handling runs first; then the rows for that author id are
        // updated, unless the event is an error.
        super.onCheckAttentionStatus(event);
        if (!event.isError()) {
            adapter.setFollow(event.getmAuhorId(), event.ismIsFollow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (!presenter.isOwnEvent(event)) {
            adapter.setThumbs(adapter.indexOf(event.getVideoId()), event.isThumbs());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        // Positions here come from the adapter's data, which holds the recommended rows.
        adapter.setThumbs(event.getVideoPositionInArray(adapter.getData()), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        adapter.setCollect(event.getVideoPositionInArray(adapter.getData()), event.isCollect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        adapter.addComment(adapter.indexOf(event.getVideoId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        // Only dislikes whose source is 2 remove a row, at the position the event carries.
        if (event.getFrom() == 2) {
            adapter.remove(event.getVideoPosition());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        super.onLoginOrLogoutEvent(event);
    }

    @Subscribe
    public void onAdClickEvent(AdClickEvent event) {
        // Delivered on the posting thread, since no thread mode is given.
        VideoPlayerManager.getInstance().pause(false, getVideoType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // A cold start may bring a new A/B config, so its hide-layout value is applied again.
        applyHideLayout(AbTestManager.getInstance().getHideLayoutConfig());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        applyHideLayout(event.getHideLayout());
    }
}
