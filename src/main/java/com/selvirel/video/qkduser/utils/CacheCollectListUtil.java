/*
 * clear() drops the collect-list entry, stored under KEY, from the SimpleCache bound to the
 * application context.
 */
package com.selvirel.video.qkduser.utils;

import com.selvirel.cache.SimpleCache;
import com.selvirel.util.ContextUtil;

/**
 * 收藏列表的磁盘缓存
 */
public class CacheCollectListUtil {

    private static final String KEY = "key_cache_collect_list";

    public static void clear() {
        SimpleCache.get(ContextUtil.getContext()).remove(KEY);
    }
}
