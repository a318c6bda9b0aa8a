/*
 * Screen contract for an author's video list: it exposes the current video and receives video
 * pages, the end of loading and load errors.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface IAuthorVideoView {
    VideoItemModel getCurrentVideo();

    void showVideos(List<VideoItemModel> videos, boolean hasMore);

    void hideLoading();

    void showLoadError(int code, String msg);
}
