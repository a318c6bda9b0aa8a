package com.selvirel.video.qkdbase.video;

import android.view.View;

import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.video.qkdbase.event.CommentAddForFullScreenEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.RelationVideoSelectedEvent;
import com.selvirel.video.qkdbase.event.ThumbsForFullScreenEvent;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前播放器视图的状态, 并把其它页面的事件 (点赞、评论、网络、相关视频) 转给它
 */
public class PlayerViewManager {

    private static volatile PlayerViewManager instance;

    private VideoPlayerLayout playerLayout;
    private boolean autoPlay;
    private boolean stripeAdShown;

    public static PlayerViewManager getInstance() {
        if (instance == null) {
            synchronized (PlayerViewManager.class) {
                if (instance == null) {
                    instance = new PlayerViewManager();
                }
            }
        }
        return instance;
    }

    private PlayerViewManager() {
        EventBus.getDefault().register(this);
    }

    void setPlayerLayout(VideoPlayerLayout playerLayout) {
        this.playerLayout = playerLayout;
    }

    public boolean isInFloatMode() {
        return MusicFloatManager.getInstance().isShowing();
    }

    public boolean isBackgroundPlaying() {
        return isInFloatMode() && playerLayout != null && playerLayout.isPlaying();
    }

    public void setAutoPlay(boolean autoPlay) {
        if (this.autoPlay != autoPlay && playerLayout != null) {
            playerLayout.onAutoPlayChanged(autoPlay);
        }
        this.autoPlay = autoPlay;
    }

    public boolean isStripeAdShown() {
        return stripeAdShown;
    }

    public void setStripeAdShown(boolean stripeAdShown) {
        this.stripeAdShown = stripeAdShown;
    }

    /** The player's volume button, where the "volume too low" tip points; null when nothing plays. */
    public View getVolume() {
        return playerLayout == null || playerLayout.getParent() == null ? null : playerLayout.getVolumeView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        if (event.status == 0 && playerLayout != null) {
            playerLayout.refreshBackgroundPlayable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsForFullScreenEvent event) {
        if (playerLayout != null) {
            playerLayout.setLiked(event.getVideoId(), event.isThumbs());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentAddForFullScreenEvent event) {
        if (playerLayout != null) {
            playerLayout.onCommentAdded(event.getVideoId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (playerLayout != null) {
            playerLayout.onNetworkChanged();
        }
    }

    // 相关视频在别的页面播放, 这里暂停
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationVideoSelectedEvent(RelationVideoSelectedEvent event) {
        if (playerLayout != null) {
            playerLayout.pause();
        }
    }
}
