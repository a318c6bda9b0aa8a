/*
 * Loads image bytes for a URL and size, answering from ImageCache when possible and otherwise
 * sending a single ImageRequest per cache key however many callers ask. get posts onStart to the
 * main thread and hands the work to a thread pool, where loadImage either replays cached bytes on
 * the main thread or joins or creates an ImageTask in pendingTasks. The request callbacks find the
 * task by the same cache key: onBytesLoaded forwards raw bytes to every waiting listener, and the
 * final success or error callback removes the task and lets deliverResult notify and clear its
 * listeners.
 */
package com.bytedance.sdk.openadsdk.net.image;

import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.bytedance.sdk.adnet.core.l;
import com.bytedance.sdk.adnet.core.m;
import com.bytedance.sdk.adnet.err.VAdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private final l requestQueue;

    /**
     * Unbounded pool of reused threads; each get call submits one loadImage job.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // requests in flight, keyed by cache key
    private final Map<String, ImageTask> pendingTasks = Collections.synchronizedMap(new HashMap<String, ImageTask>());

    /**
     * A successful load reports through onResponseBytes and onResponse, a failed one through
     * onError; onStart is posted as soon as get is called.
     */
    public interface ImageListener {

        void onStart();

        void onResponse(ImageContainer response);

        void onResponseBytes(String url, byte[] imageData);

        void onError(ImageContainer error);
    }

    public ImageLoader(l requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Zero width and height mean no size limit, which ImageRequest decodes at full size.
     */
    public void get(String requestUrl, ImageListener listener) {
        get(requestUrl, listener, 0, 0);
    }

    public void get(final String requestUrl, final ImageListener listener, int maxWidth, int maxHeight) {
        get(requestUrl, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
    }

    public void get(final String requestUrl,
            final ImageListener listener,
            final int maxWidth,
            final int maxHeight,
            final ScaleType scaleType) {

        // onStart is posted before the load is queued, so it fires even when the image is later
        // served from the cache.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }

        // Cache lookup and request setup run on a pool thread instead of the calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadImage(requestUrl, listener, maxWidth, maxHeight, scaleType);
            }
        });
    }

    private void loadImage(final String requestUrl,
            final ImageListener listener,
            final int maxWidth,
            final int maxHeight,
            ScaleType scaleType) {

        // The key combines URL, limits and scale type, matching the key ImageRequest uses when it
        // stores decoded bytes, so a finished load is found here next time.
        String cacheKey = ImageCache.getInstance().getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        final ImageCache.CacheEntry cacheEntry = ImageCache.getInstance().get(cacheKey);

        // Cache hit: both callbacks are posted to the main thread with the cached bytes and no
        // request is made.
        if (cacheEntry != null && cacheEntry.data != null) {

            final ImageContainer container = new ImageContainer(cacheEntry.data, listener, cacheKey, requestUrl);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResponseBytes(requestUrl, cacheEntry.data);
                    }
                    if (listener != null) {
                        listener.onResponse(container);
                    }
                }
            });
            return;
        }

        ImageRequest newRequest;
        // Locking the synchronized map itself makes lookup and insert one step, because its own
        // get, put and remove use the same lock; two concurrent calls for one key therefore share
        // a single request.
        synchronized (this.pendingTasks) {
            ImageTask existingTask = this.pendingTasks.get(cacheKey);
            if (existingTask != null) {
                // A caller joining a running task misses any bytes already forwarded by
                // onBytesLoaded and gets only the later onResponse or onError.
                existingTask.addListener(listener);
                return;
            }

            newRequest = createImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);

            ImageTask imageTask = new ImageTask(newRequest, listener);

            this.pendingTasks.put(cacheKey, imageTask);
        }
        // The request is queued after the lock is released, so the map is not held while
        // requestQueue.a runs.
        requestQueue.a(newRequest);
    }

    private ImageRequest createImageRequest(final String requestUrl,
            final int maxWidth,
            final int maxHeight,
            ScaleType scaleType,
            final String cacheKey) {

        return new ImageRequest(requestUrl,
                new ImageRequest.ImageResponseListener() {

                    @Override
                    public void onBytesLoaded(String url, byte[] response) {

                        // The task stays in pendingTasks here, and iterating a copy lets
                        // addListener run concurrently without disturbing the loop.
                        ImageTask imageTask = ImageLoader.this.pendingTasks.get(cacheKey);
                        if (imageTask != null) {
                            for (ImageListener listener : new ArrayList<ImageListener>(imageTask.listeners)) {
                                if (listener != null) {
                                    listener.onResponseBytes(url, response);
                                }
                            }
                        }
                    }

                    @Override
                    public void a(m<byte[]> response) {

                        // Removing the task first means a later call for this key starts a new
                        // lookup instead of joining a finished task.
                        ImageTask imageTask = ImageLoader.this.pendingTasks.remove(cacheKey);
                        if (imageTask != null) {
                            imageTask.response = response;
                            imageTask.data = response.a;
                            deliverResult(cacheKey, requestUrl, imageTask);
                        }
                    }

                    @Override
                    public void b(m<byte[]> response) {

                        // The error taken from response.c makes isSuccess false, so deliverResult
                        // routes every listener to onError.
                        ImageTask imageTask = ImageLoader.this.pendingTasks.remove(cacheKey);
                        if (imageTask != null) {
                            imageTask.response = response;
                            imageTask.error = response.c;
                            deliverResult(cacheKey, requestUrl, imageTask);
                        }
                    }
                }, maxWidth, maxHeight, scaleType, Config.RGB_565);
    }

    private void deliverResult(final String cacheKey,
            final String requestUrl,
            ImageTask imageTask) {

        if (imageTask == null) {
            return;
        }

        final boolean success = imageTask.isSuccess();
        if (imageTask.listeners != null) {
            // Each listener gets its own ImageContainer holding either the bytes or the error.
            for (ImageListener listener : new ArrayList<ImageListener>(imageTask.listeners)) {
                if (listener != null) {
                    if (success) {
                        ImageContainer container = new ImageContainer(imageTask.data, listener, cacheKey, requestUrl);
                        listener.onResponse(container);
                    } else {
                        ImageContainer container = new ImageContainer(imageTask.error, listener, cacheKey, requestUrl);
                        listener.onError(container);
                    }
                }
            }
            // Clearing drops the listener references once every one has been notified.
            imageTask.listeners.clear();
        }
    }

    /**
     * One in-flight request and everyone waiting on it; response, data and error are filled by the
     * request callbacks before deliverResult reads them.
     */
    static class ImageTask {

        ImageRequest request;

        m response;

        byte[] data;

        VAdError error;

        /**
         * Synchronized because loadImage adds listeners while the request callbacks copy and clear
         * the list.
         */
        List<ImageListener> listeners = Collections.synchronizedList(new ArrayList<ImageListener>());

        public ImageTask(ImageRequest imageRequest, ImageListener imageListener) {
            this.request = imageRequest;
            addListener(imageListener);
        }

        /**
         * Null listeners are skipped, so a load started without a listener still runs and fills
         * the cache.
         */
        void addListener(ImageListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        boolean isSuccess() {
            return error == null && data != null;
        }
    }

    /**
     * Each constructor sets one of data or error and leaves the other null.
     */
    public static class ImageContainer {

        private final byte[] data;

        private final VAdError error;

        private final ImageListener listener;

        private final String cacheKey;

        private final String requestUrl;

        public ImageContainer(byte[] data,
                ImageLoader.ImageListener listener,
                String cacheKey,
                String requestUrl) {

            this.data = data;
            this.listener = listener;
            this.cacheKey = cacheKey;
            this.requestUrl = requestUrl;
            this.error = null;
        }

        public ImageContainer(VAdError error,
                ImageListener listener,
                String cacheKey,
                String requestUrl) {

            this.error = error;
            this.listener = listener;
            this.cacheKey = cacheKey;
            this.requestUrl = requestUrl;
            this.data = null;
        }

        public boolean isSuccess() {
            return data != null && error == null;
        }
    }

    /**
     * Returns a new listener whose every method does nothing.
     */
    public static EmptyImageListener emptyListener() {
        return new EmptyImageListener();
    }

    public static class EmptyImageListener implements ImageListener {

        EmptyImageListener() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(ImageContainer response) {

        }

        @Override
        public void onResponseBytes(String url, byte[] imageData) {

        }

        @Override
        public void onError(ImageContainer error) {

        }
    }
}
