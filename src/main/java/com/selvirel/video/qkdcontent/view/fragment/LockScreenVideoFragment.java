/*
 * Builds the recommend-channel feed for the lock-screen page on top of BaseVideoListFragment,
 * which calls requestPage for each page and plays videos as the lock-screen player type. The
 * EventBus handlers copy likes, collects and dislikes made elsewhere into the rows, call refresh
 * on login or logout, and reset the player on request.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The recommend feed shown over the lock screen by LockScreenVideoActivity.
 */
public class LockScreenVideoFragment extends BaseVideoListFragment {

    /**
     * Source value sent with every list request from this page.
     */
    private static final int SOURCE_LOCK_SCREEN = 1;
    /**
     * Raised before each request, so the first request sends 1, the next 2, and so on, across
     * refreshes too.
     */
    private int requestCount;

    @Override
    protected EMRequest requestPage(int page, String lastId) {
        // Page 1 sends 2 and true in the two page-dependent slots; later pages send 1 and false.
        // For example, page 3 after two earlier requests gives getVideoList(1, recommend, 3, 3, 1,
        // false, null, 1, null, 1, false, null).
        return QkdApi.video().getVideoList(1, ChannelModel.CHANNEL_ID_RECOMMEND, ++requestCount, page, page == 1 ? 2 : 1,
                page == 1, null, SOURCE_LOCK_SCREEN, null, 1, false, null);
    }

    @Override
    protected int getVideoType() {
        return VideoPlayerManager.TYPE_LOCK_SCREEN;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        onDialogShowState(event.getShowState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (!event.isAlbum()) {
            adapter.setCollect(adapter.indexOf(event.getVideoId()), event.isCollect());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        adapter.setThumbs(adapter.indexOf(event.getVideoId()), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        adapter.setThumbs(event.getVideoPositionInArray(videos), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        adapter.setCollect(event.getVideoPositionInArray(videos), event.isCollect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        onDisliked(event.getFrom(), event.getVideoPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Any login or logout calls refresh, whatever the event holds.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        resetPlayer();
    }
}
