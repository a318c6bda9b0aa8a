/*
 * Shows one followed author's videos as a fragment built by newInstance with the author in its
 * arguments; loading, playing and the adapter come from BaseVideoListFragment. Each EventBus
 * handler mirrors a change made elsewhere. It finds the row by video id or by position in the
 * videos list, then applies likes, collects, follows, new comments and dislikes, or pauses or
 * resets the player.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.PlayerRemovedEvent;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One followed author's videos: a page of FollowingAuthorsVideoListFragment's pager (argument "extra_author").
 */
public class FollowingAuthorVideoListFragment extends BaseVideoListFragment {

    public static FollowingAuthorVideoListFragment newInstance(Author author) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_author", author);
        FollowingAuthorVideoListFragment fragment = new FollowingAuthorVideoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected EMRequest requestPage(int page, String lastId) {
        Author author = getArguments() == null ? null : (Author) getArguments().getSerializable("extra_author");
        // No author means no request; otherwise the author's videos are asked for after lastId.
        return author == null ? null : QkdApi.author().getAuthorVideos(author.getId(), 1, lastId);
    }

    @Override
    protected int getVideoType() {
        // Player slot used for this list's videos.
        return VideoPlayerManager.TYPE_FOLLOWING_AUTHORS;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        onDialogShowState(event.getShowState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        // Album collects are ignored.
        if (!event.isAlbum()) {
            adapter.setCollect(adapter.indexOf(event.getVideoId()), event.isCollect());
        }
    }

    /**
     * Runs on the posting thread, as do the player-removed and ad-click handlers; error events are
     * ignored.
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
        adapter.setThumbs(event.getVideoPositionInArray(videos), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        adapter.setCollect(event.getVideoPositionInArray(videos), event.isCollect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        // Adds one to the comment count of the row with this video id.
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
