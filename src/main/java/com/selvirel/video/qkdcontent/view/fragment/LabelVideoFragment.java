/*
 * Lists the videos of the sub channel stored in the fragment's arguments, leaving paging, the
 * adapter and the player to BaseVideoListFragment, which calls requestPage for each page and
 * getVideoType for its player. A tapped row opens its detail inside LabelVideoListActivity when
 * that is the host, after the list's player is reset. The EventBus handlers keep rows in step with
 * collects, likes, comments, follows and dislikes posted from other pages. They also pause or
 * reset the player on ad-click and reset events.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.SubChannelModel;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.FollowAuthorEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The videos of a sub channel (argument "extra_video_list_sub_channel"), shown by LabelVideoListActivity.
 */
@Route("qkan://app/fragment/fragment_label_video")
public class LabelVideoFragment extends BaseVideoListFragment {

    /**
     * Counts the requests this fragment has built. It only grows, across refreshes too, and its
     * new value goes out with each request.
     */
    private int requestCount;

    @Override
    protected EMRequest requestPage(int page, String lastId) {
        // Without arguments, or without a sub channel in them, the method returns null and builds
        // no request.
        SubChannelModel subChannel = getArguments() == null ? null
                : (SubChannelModel) getArguments().getSerializable("extra_video_list_sub_channel");
        // The counter is raised only when a request is built, because the conditional skips the
        // call on a null sub channel. For the first two pages the calls are getVideosByChannel(1,
        // 2, id) and then getVideosByChannel(2, 1, id): the second argument is 2 for page 1 only.
        return subChannel == null ? null : QkdApi.video().getVideosByChannel(++requestCount, page == 1 ? 2 : 1, subChannel.getId());
    }

    @Override
    protected int getVideoType() {
        return VideoPlayerManager.TYPE_FEED;
    }

    @Override
    protected void openDetail(int position) {
        // Any other host falls back to the base class's detail handling.
        if (getActivity() instanceof LabelVideoListActivity) {
            resetPlayer();
            ((LabelVideoListActivity) getActivity()).showVideoDetail(detailArguments(position));
        } else {
            super.openDetail(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        onDialogShowState(event.getShowState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        // Album collects are skipped; the others are matched to a row by video id.
        if (!event.isAlbum()) {
            adapter.setCollect(adapter.indexOf(event.getVideoId()), event.isCollect());
        }
    }

    /**
     * Without a thread mode, EventBus delivers on the posting thread, and the same holds for the
     * player-removed and ad-click handlers below. Events flagged as errors leave the rows
     * unchanged.
     */
    @Subscribe
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (!event.isError()) {
            adapter.setFollow(event.getmAuhorId(), event.ismIsFollow());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        adapter.setThumbs(adapter.indexOf(event.getVideoId()), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        // Small-video events locate the video themselves, so the position is looked up in the
        // fragment's videos list rather than by id.
        adapter.setThumbs(event.getVideoPositionInArray(videos), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        adapter.setCollect(event.getVideoPositionInArray(videos), event.isCollect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        adapter.addComment(adapter.indexOf(event.getVideoId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        onDisliked(event.getFrom(), event.getVideoPosition());
    }

    @Subscribe
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        onPlayerRemoved(event.type);
    }

    @Subscribe
    public void onAdClickEvent(AdClickEvent event) {
        pausePlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        resetPlayer();
    }
}
