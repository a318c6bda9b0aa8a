package com.selvirel.video.qkdcontent.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for feed items and their play data.
 */
public class VideoUtil {

    /** The resource to play, or null when the item has no playable url. */
    public static VideoModel.VideoRes getVideoRes(VideoModel videoInfo) {
        VideoModel.VideoRes res = videoInfo == null ? null : videoInfo.getVideoRes();
        // A resource whose url is empty counts as none.
        return res == null || TextUtils.isEmpty(res.getUrl()) ? null : res;
    }

    /**
     * A feed row now shows {@code item} (a video switched into it): playing keeps the row's playing look,
     * updateAdapter redraws the row's hot-insert strip for the item.
     */
    public static void bindVideoItem(Context context, VideoAdapter.VideoViewHolder holder, VideoItemModel item,
                                     boolean playing, boolean updateAdapter) {
        if (holder == null || item == null) {
            return;
        }
        // The item is bound first, then the playing look is laid over it.
        holder.bindItem(item);
        setPlayingState(holder, playing);
        if (updateAdapter) {
            holder.bindHotInsertList(item.getHotInsertList());
        }
    }

    /** Playing: cover and play icon step aside for the player and the title over it; else the other way round. */
    public static void setPlayingState(VideoAdapter.VideoViewHolder holder, boolean playing) {
        // A row without a player container is left as it is.
        if (holder == null || holder.playerContainer == null) {
            return;
        }
        holder.setPlayIconVisible(!playing);
        holder.setInfoVisible(playing);
        holder.coverView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    /** Height over width of the video, 0 when unknown. */
    public static float getRatio(VideoModel videoInfo) {
        // e.g. 720x1280 gives 1.78; a width of 0 or less returns 0 rather than dividing by it.
        return videoInfo == null || videoInfo.getWidth() <= 0 ? 0 : (float) videoInfo.getHeight() / videoInfo.getWidth();
    }

    /** A portrait video about the shape of the screen (9:16). */
    public static boolean isFullScreenRatio(float ratio) {
        // 16:9 is about 1.78, so any ratio from 1.7 up counts.
        return ratio >= 1.7f;
    }

    /** Whether the album id names an album ("0" or empty: none). */
    public static boolean isAlbum(String albumId) {
        return !TextUtils.isEmpty(albumId) && !"0".equals(albumId);
    }

    public static boolean isFullScreen() {
        return VideoPlayerManager.getInstance().isFullScreen();
    }

    /** The user's auto-play setting also governs playing the next video at the end of one. */
    public static boolean isAutoPlayNextEnabled() {
        return AccountInstance.autoPlayAllowed;
    }

    /** The first playable item of the list other than {@code exclude}. */
    public static VideoItemModel pickNext(List<VideoItemModel> items, VideoItemModel exclude) {
        if (items == null) {
            return null;
        }
        for (VideoItemModel item : items) {
            // Items without a playable url are skipped; matching is by id, so any item with
            // exclude's id is skipped, including null ids when exclude's id is null.
            if (item != null && getVideoRes(item.getVideoInfo()) != null
                    && (exclude == null || !TextUtils.equals(item.getId(), exclude.getId()))) {
                return item;
            }
        }
        return null;
    }

    public static String getAlgorithmId(VideoItemModel item) {
        // Never null: a missing id becomes "".
        return item == null || item.getAlgorithmId() == null ? "" : item.getAlgorithmId();
    }

    /** The extra parameters of the server's play and watch reports. */
    public static Map<String, String> buildReportParams(VideoItemModel item, String from, String type, String restartCount,
                                                        String isContinue, int sourceId) {
        // item must not be null; its category and album id are read without a check.
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("type", type);
        params.put("is_continue", isContinue);
        params.put("source", String.valueOf(sourceId));
        params.put("algorithm_id", getAlgorithmId(item));
        params.put("category_id", String.valueOf(item.getCategory()));
        // restart_count is left out when null; the other values go in even when null.
        if (restartCount != null) {
            params.put("restart_count", restartCount);
        }
        if (isAlbum(item.getAlbumId())) {
            params.put("album_id", item.getAlbumId());
            params.put("episode", item.getEpisode());
        }
        return params;
    }

    /** Plain videos with a url can be kept offline (not ads, live rooms or cards). */
    public static boolean isOfflineSupported(VideoItemModel item) {
        // Three item types are refused outright, and then a playable url is required.
        return item != null && item.getItemType() != 4 && item.getItemType() != 9 && item.getItemType() != 13
                && getVideoRes(item.getVideoInfo()) != null;
    }

    public static OfflineVideoEntity toOfflineEntity(VideoItemModel item, boolean smallVideo) {
        // Returns null for anything isOfflineSupported refuses, so the url below is always
        // present.
        if (!isOfflineSupported(item)) {
            return null;
        }
        return new OfflineVideoEntity(item.getId(), item.getTitle(), item.getCoverImgUrl(),
                getVideoRes(item.getVideoInfo()).getUrl(), smallVideo);
    }
}
