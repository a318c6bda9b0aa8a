package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the feed remembers for the life of the process: play counters (sent with ad requests and reports),
 * pages loaded, items already reported, the full-screen switch history and lists handed between pages.
 */
public class CacheVideoListUtil {

    private static int playCount;
    private static int totalPlayCount;
    private static int newPlayCount;
    private static int totalPage;
    private static final Set<String> playedIds = new HashSet<>();
    private static final Map<String, Integer> playTimes = new HashMap<>();
    private static final Set<String> reported = new HashSet<>();
    // newest first; historyIndex is the item playing
    private static final List<VideoItemModel> history = new ArrayList<>();
    private static int historyIndex;
    private static final List<VideoItemModel> liveList = new ArrayList<>();
    private static List<Author> authors;
    private static VideoItemModel lastReplacedItem;

    /** A play the user started himself begins a new run of continued plays. */
    public static synchronized void resetPlayDuration() {
        // Only playCount restarts; totalPlayCount keeps counting for the whole process.
        playCount = 0;
    }

    public static synchronized void increasePlayCount() {
        playCount++;
    }

    public static synchronized void increaseTotalPlayCount() {
        totalPlayCount++;
    }

    /** Videos played in this run: the end ad request's count. */
    public static synchronized int getEndAdCount() {
        return playCount;
    }

    /** Videos played since start: the stripe ad request's count. */
    public static synchronized int getStripeAdCount() {
        return totalPlayCount;
    }

    /** The video now playing: counts one more play of it. */
    public static synchronized void setCurrentVideoId(String id) {
        Integer times = playTimes.get(id);
        // The first play of an id stores 1 and each later play adds 1. getPlayFrequency gives 0
        // for ids never seen.
        playTimes.put(id, times == null ? 1 : times + 1);
    }

    public static synchronized int getPlayFrequency(String id) {
        Integer times = playTimes.get(id);
        return times == null ? 0 : times;
    }

    public static synchronized boolean hasPlayedId(String id) {
        return playedIds.contains(id);
    }

    public static synchronized void addPlayedId(String id) {
        playedIds.add(id);
    }

    public static synchronized void increaseNewPlayCount() {
        newPlayCount++;
    }

    /** Feed videos played for the first time. */
    public static synchronized int getNewPlayCount() {
        return newPlayCount;
    }

    public static synchronized void onListLoaded() {
        totalPage++;
    }

    /** Feed pages loaded since start. */
    public static synchronized int getTotalPage() {
        return totalPage;
    }

    public static synchronized boolean isReported(boolean isClick, String source, String id) {
        // The key is the three values joined as text: (true, "feed", "42") gives "truefeed42".
        return reported.contains(isClick + source + id);
    }

    public static synchronized void markReported(boolean isClick, String source, String id) {
        reported.add(isClick + source + id);
    }

    public static boolean isHistoryEnabled() {
        return AbTestManager.getInstance().isSwitchInFullScreen();
    }

    /** The item switched away from in full screen; a new one drops the items after the one being left. */
    public static synchronized void pushHistory(VideoItemModel item) {
        // A null item, or the item already at historyIndex, changes nothing, so repeated pushes of
        // the playing item add no entries.
        if (item == null || historyIndex < history.size() && TextUtils.equals(history.get(historyIndex).getId(), item.getId())) {
            return;
        }
        // Drops the newer items the user had gone back past. Example: [C, B, A] at index 1 (B
        // playing), then pushing D gives [D, B, A] at index 0. The min keeps the range inside the
        // list.
        history.subList(0, Math.min(historyIndex, history.size())).clear();
        history.add(0, item);
        historyIndex = 0;
    }

    /** The item played after the current one, when the user went back before. */
    public static synchronized VideoItemModel getPreviousHistory() {
        // At index 0 there is nothing newer.
        if (historyIndex <= 0) {
            return null;
        }
        return history.get(--historyIndex);
    }

    /** The item played before the current one. */
    public static synchronized VideoItemModel getNextHistory() {
        // Null at the oldest item.
        if (historyIndex + 1 >= history.size()) {
            return null;
        }
        return history.get(++historyIndex);
    }

    public static synchronized void resetFullScreenCache() {
        history.clear();
        historyIndex = 0;
    }

    /** The followed authors handed to the following-authors video list. */
    public static synchronized void cacheAuthors(List<Author> list) {
        // Stores a copy, so later changes to the caller's list don't reach the cache.
        authors = list == null ? null : new ArrayList<>(list);
    }

    /** The followed authors cached for the following-authors video list. */
    public static synchronized List<Author> J() {
        return authors;
    }

    /** Drops the cached authors once taken. */
    public static synchronized void K() {
        authors = null;
    }

    /** The follow channel's small videos, for opening one in the small video detail. */
    public static synchronized List<VideoItemModel> getVideoList() {
        // Returns a copy, so changing it leaves the cached list alone.
        return new ArrayList<>(liveList);
    }

    public static synchronized void addLive(VideoItemModel item, boolean append) {
        // With append the item goes at the end, otherwise at the front.
        if (append) {
            liveList.add(item);
        } else {
            liveList.add(0, item);
        }
    }

    public static synchronized void clearLiveList() {
        liveList.clear();
    }

    public static synchronized VideoItemModel getLastReplacedItem() {
        return lastReplacedItem;
    }

    public static synchronized void setLastReplacedItem(VideoItemModel item) {
        lastReplacedItem = item;
    }
}
