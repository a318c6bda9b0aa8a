/*
 * Keeps, for each ad source and slot, a queue of timestamps for cached ads, oldest first. addTag
 * appends the current time, removeTag drops the oldest entry, and each of them first prunes
 * entries older than the validity window. One lazily created instance is shared, and every public
 * method is synchronized on it, so the queues are only touched under that lock.
 */
package com.selvirel.video.qkdbase.ad.utils;

import com.selvirel.video.qkdbase.ad.AdConstants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 记录各来源、各广告位已缓存广告的缓存时间，超过有效期的记录被丢弃
 */
public class AdTagCacheManager {

    private final Map<String, LinkedList<Long>> tags = new HashMap<>();
    /**
     * The default is 30 minutes, and setCacheValidTime replaces it.
     */
    private long cacheValidMillis = 30 * 60 * 1000L;

    private static class Holder {
        private static final AdTagCacheManager INSTANCE = new AdTagCacheManager();
    }

    public static AdTagCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param minutes 配置的缓存有效时间(分钟)，不大于 0 时保持原值
     */
    public synchronized void setCacheValidTime(int minutes) {
        if (minutes > 0) {
            // The long literal makes the final multiply long, so 60 minutes gives 3,600,000 ms.
            cacheValidMillis = minutes * 60 * 1000L;
        }
    }

    public synchronized void addTag(int adFrom, AdConstants.AdPlot plot) {
        valid(adFrom, plot).addLast(System.currentTimeMillis());
    }

    /** 广告被取用：去掉最早的一条记录 */
    public synchronized void removeTag(int adFrom, AdConstants.AdPlot plot) {
        LinkedList<Long> list = valid(adFrom, plot);
        if (!list.isEmpty()) {
            list.removeFirst();
        }
    }

    public synchronized void clear() {
        tags.clear();
    }

    private LinkedList<Long> valid(int adFrom, AdConstants.AdPlot plot) {
        // The key joins the source number and the slot's string form with an underscore. A missing
        // queue is created on first use, so the caller always gets a list back.
        String key = adFrom + "_" + plot;
        LinkedList<Long> list = tags.get(key);
        if (list == null) {
            list = new LinkedList<>();
            tags.put(key, list);
        }
        // Entries are appended in time order, so pruning from the head can stop at the first valid
        // entry. With a 30-minute window at time T, any stamp before T minus 1,800,000 ms is
        // removed.
        long oldest = System.currentTimeMillis() - cacheValidMillis;
        while (!list.isEmpty() && list.getFirst() < oldest) {
            list.removeFirst();
        }
        return list;
    }
}
