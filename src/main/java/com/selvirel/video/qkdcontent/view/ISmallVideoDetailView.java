/*
 * Screen contract for a small-video detail page. It covers the shown video and its list, paging,
 * text fields, comments, likes, follow state, the end of playback and messages. showVideoList
 * takes an isLoadMore flag, so one method handles both a first list and appended pages. Errors
 * arrive as a code plus a message, except for the argument-free showCommentError and showToast
 * overloads, which carry no detail.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface ISmallVideoDetailView {

    void showVideo(VideoItemModel item);

    void showVideoWithAutoPlay(VideoItemModel video, boolean isAutoPlay);

    void showVideoList(List<VideoItemModel> list, boolean isLoadMore);

    void showPager(Pager pager);

    void showTitle(String title);

    void showDescription(String description);

    void showCover(String msg);

    void showCategory(String msg);

    void showComments(String comments);

    void showError(int code, String msg);

    void showEmptyView();

    void hideLoading();

    void showEmptyView2();

    void hideLoadingMore();

    void showCommentError(int errCode, String message);

    void onVideoLiked(VideoItemModel item);

    void onCommentSent(SendCommentResponse item);

    void showCommentError();

    void showToast();

    void onPlayCompleted();

    void setFollowState(boolean isFollow);

    void onFollowError(int errCode, String message);

    void showMessage(String title, String msg);

    void showToast(String msg);

    void onEmptyInt(int code);
}
