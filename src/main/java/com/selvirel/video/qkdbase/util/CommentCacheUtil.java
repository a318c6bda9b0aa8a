package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.video.model.CommentItemModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments loaded or sent while the app runs, by screen, video and (for replies) the comment replied to, so a
 * reopened video shows them before the server counts them.
 */
public class CommentCacheUtil {

    public enum CacheFrom {
        VIDEO, VIDEO_REPLY, SMALL_VIDEO, SMALL_VIDEO_REPLY
    }

    private static final CommentCacheUtil INSTANCE = new CommentCacheUtil();

    private final Map<String, List<CommentItemModel>> lists = new HashMap<>();
    private final Map<CacheFrom, String> videoIds = new EnumMap<>(CacheFrom.class);

    public static CommentCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A loaded page of a video's comments (commentId null) or of a comment's replies; page 1 starts over. The comment
     * screens hand over all they show, so comments already kept are not added again.
     */
    public synchronized void cacheList(CacheFrom from, List<CommentItemModel> list, int page, String videoId, String commentId) {
        // Remembered so that cacheItem knows which video this screen shows.
        videoIds.put(from, videoId);
        String key = key(from, videoId, commentId);
        // Page 1, or a key never cached, starts an empty list; later pages add to it.
        if (page <= 1 || !lists.containsKey(key)) {
            lists.put(key, new ArrayList<>());
        }
        if (list != null) {
            for (CommentItemModel item : list) {
                // The duplicate check relies on CommentItemModel.equals.
                if (!lists.get(key).contains(item)) {
                    lists.get(key).add(item);
                }
            }
        }
    }

    /** A comment just sent, first in the list of the video last cached from that screen. */
    public synchronized void cacheItem(CacheFrom from, CommentItemModel item) {
        // item must not be null. Before any cacheList from this screen the video id is null, so
        // the key holds "null".
        String key = key(from, videoIds.get(from), item.getCacheAuthorCommentId());
        if (!lists.containsKey(key)) {
            lists.put(key, new ArrayList<>());
        }
        lists.get(key).add(0, item);
    }

    public synchronized List<CommentItemModel> getComments(CacheFrom from, String videoId, String commentId) {
        List<CommentItemModel> list = lists.get(key(from, videoId, commentId));
        // Null when nothing is cached, otherwise a copy.
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void clear() {
        lists.clear();
        videoIds.clear();
    }

    private static String key(CacheFrom from, String videoId, String commentId) {
        // Null parts become "null": a video's own comments use a key like "VIDEO/42/null".
        return from + "/" + videoId + "/" + commentId;
    }
}
