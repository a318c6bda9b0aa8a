// Stand-in for the Pangolin SDK's image cache (openadsdk.net.image.ImageCache), which ImageLoader and ImageRequest
// use: encoded images in memory, least recently used dropped first, keyed by URL, size and scale type.
package com.bytedance.sdk.openadsdk.net.image;

import android.util.LruCache;
import android.widget.ImageView;

public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>((int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 << 20)) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    public static class CacheEntry {

        public final byte[] data;

        CacheEntry(byte[] data) {
            this.data = data;
        }
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + url;
    }

    public void put(String key, byte[] data) {
        cache.put(key, data);
    }

    public CacheEntry get(String key) {
        byte[] data = cache.get(key);
        return data == null ? null : new CacheEntry(data);
    }
}
