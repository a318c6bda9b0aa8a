package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.video.qkdbase.R;

import java.util.List;

/**
 * 播放结束面板: 重播、分享、收藏专辑、邀请、下一集/下一个
 */
public class VideoEndSharePanel extends FrameLayout implements View.OnClickListener {

    private static final int[] SHARE_VIEWS = {R.id.tv_end_wechat, R.id.tv_end_moments, R.id.tv_end_qq, R.id.tv_end_qzone};
    private static final int[] SHARE_TYPES = {SocialUtils.WECHAT, SocialUtils.WECHAT_MOMENTS, SocialUtils.QQ, SocialUtils.QZONE};

    private final View backView;
    private final View shareLayout;
    private final TextView collectView;
    private final TextView recommendView;
    private final TextView nextView;

    private VideoItemModel item;
    private VideoItemModel recommendItem;
    private VideoItemModel nextItem;
    private VideoShareCallback callback;
    private boolean feedContinuePlay;

    public VideoEndSharePanel(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#CC000000"));
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_video_end_share_panel, this, true);
        backView = findViewById(R.id.tv_end_back);
        shareLayout = findViewById(R.id.ll_end_share);
        collectView = findViewById(R.id.tv_end_collect);
        recommendView = findViewById(R.id.tv_end_recommend);
        nextView = findViewById(R.id.tv_end_next);
        int[] clickable = {R.id.tv_end_back, R.id.tv_end_more, R.id.tv_end_replay, R.id.tv_end_collect, R.id.tv_end_invite,
                R.id.tv_end_recommend, R.id.tv_end_next};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : SHARE_VIEWS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void show(boolean needShare, VideoItemModel item, String pvId, VideoShareCallback callback) {
        this.item = item;
        this.callback = callback;
        shareLayout.setVisibility(needShare && item != null && !TextUtils.isEmpty(item.getShareUrl()) ? VISIBLE : GONE);
        collectView.setVisibility(item != null && item.isVideoAlbum() ? VISIBLE : GONE);
        if (item != null) {
            setAlbumCollectState(item.isAlbumFavorite());
        }
        recommendItem = item == null ? null : nextEpisode(item);
        recommendView.setVisibility(recommendItem != null ? VISIBLE : GONE);
        if (recommendItem != null) {
            recommendView.setText(getContext().getString(R.string.player_next_episode, recommendItem.getTitle()));
        }
        setVisibility(VISIBLE);
    }

    private static VideoItemModel nextEpisode(VideoItemModel item) {
        List<VideoItemModel> list = item.getPlayList();
        for (int i = 0; list != null && i < list.size() - 1; i++) {
            if (TextUtils.equals(list.get(i).getId(), item.getId())) {
                return list.get(i + 1);
            }
        }
        return null;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setNextItem(VideoItemModel nextItem, boolean show) {
        this.nextItem = nextItem;
        boolean visible = nextItem != null && show && !feedContinuePlay;
        nextView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            nextView.setText(getContext().getString(R.string.player_next_item, nextItem.getTitle()));
            if (callback != null) {
                callback.onNextItemShow();
            }
        }
    }

    /** In the feed the next list item plays on, so the panel offers no "next". */
    public void setFeedContinuePlay(boolean feedContinuePlay) {
        this.feedContinuePlay = feedContinuePlay;
        if (feedContinuePlay) {
            nextView.setVisibility(GONE);
        }
    }

    public void setAlbumCollectState(boolean collected) {
        collectView.setSelected(collected);
        collectView.setText(collected ? R.string.player_collected : R.string.player_collect);
    }

    public void setContinueFullScreenUi(boolean fullScreen) {
        setPlayBackViewVisibility(fullScreen);
    }

    public void setPlayBackViewVisibility(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        for (int i = 0; i < SHARE_VIEWS.length; i++) {
            if (id == SHARE_VIEWS[i]) {
                callback.onShare(SHARE_TYPES[i], item == null ? null : item.getShareUrl(), i);
                return;
            }
        }
        if (id == R.id.tv_end_back) {
            callback.onBack();
        } else if (id == R.id.tv_end_more) {
            callback.onMoreShare();
        } else if (id == R.id.tv_end_replay) {
            callback.onReplay();
        } else if (id == R.id.tv_end_collect) {
            setAlbumCollectState(!collectView.isSelected());
            callback.onCollect(collectView.isSelected());
        } else if (id == R.id.tv_end_invite) {
            callback.onInvite();
        } else if (id == R.id.tv_end_recommend) {
            callback.onRecommendItemClick(collectView.isSelected(), recommendItem);
        } else if (id == R.id.tv_end_next) {
            callback.onPlayNext();
        }
    }

    public interface VideoShareCallback {
        void onReplay();

        void onShare(int socialType, String videoUrl, int sharePosition);

        void onNextItemShow();

        void onPlayNext();

        void onInvite();

        void onMoreShare();

        void onRecommendItemClick(boolean collect, VideoItemModel recommendItem);

        void onCollect(boolean collect);

        void onBack();
    }
}
