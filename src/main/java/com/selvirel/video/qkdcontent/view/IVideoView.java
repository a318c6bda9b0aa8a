package com.selvirel.video.qkdcontent.view;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.lang.ref.SoftReference;
import java.util.List;

public interface IVideoView {

    void hideLoadingState();

    void showFeedData(boolean refresh, int position, List<VideoItemModel> data,
                      String from, boolean hasMore, int remain, List<VideoItemModel> follow,
                      AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel);

    void showEmptyView();

    void showVideoItem(int position, VideoItemModel videoItemModel);

    void showVideoDetail(VideoItemModel videoItemModel);

    void updateVideoLike(int position, VideoItemModel videoItemModel);

    void removeVideo(VideoItemModel model);

    void updateVideoItem(int position, VideoItemModel videoItemModel, boolean isRemove, boolean log);

    void addVideo(VideoItemModel model);

    void removeItemAt(int position);

    void showMessage(String msg);

    void setRefreshEnabled(boolean enabled);

    void setNoMore(boolean showNoMore);

    void setLoadingMore(boolean showLoadingMore);

    void scrollToPosition(int position);

    void bindViewHolder(int wrapPosition, VideoAdapter.VideoViewHolder viewHolder, boolean silence);

    void showFollowError(int code, String msg);

    void showUnfollowError(int code, String msg);

    void onTabSelected(int position);

    void setEmptyState(boolean show);

    int getChannelPosition();

    void addHeaderView(RelativeLayout relativeLayout);

    void showAlbumHot(AlbumHotResponse response);

    boolean hasContent();

    boolean isAutoPlayEnabled();

    void onVisible();

    void onHide();

    void playVideo(VideoPlayerInfo videoPlayerInfo, VideoItemModel videoItemModel, boolean isFeedLog);

    void playVideoList(int currentIndex, List<VideoItemModel> videos, VideoPlayerInfo videoPlayerInfo, VideoItemModel videoItemModel);

    Activity getHostActivity();

    void onResumeView();

    void playVideoAt(VideoPlayerInfo videoPlayerInfo, List<VideoItemModel> videos, int currentIndex);

    void setRefreshing(boolean isRefreshing);

    void showToast(String msg);

    void onViewDestroyed();

    void addAdView(boolean isFind, ViewGroup parent, int wrapPosition, VideoItemModel videoItemModel);

    void addAdViewWithFlag(boolean isCache, boolean fromPreload, ViewGroup parent, int wrapPosition, VideoItemModel videoItemModel);

    void showDialog(int showType, String action);

    FeedStripeAdView getAdView();

    SparseArray<SoftReference<NativeUnifiedADData>> getAdCache();

    void onVideoPlayStart();

    void onVideoPlayPause();

    void onVideoPlayEnd();

    void onPageShow();

    void onPageHide();

    void showTitle(String title);

    void showTips(String msg);
}
