/*
 * Fetches one image, decodes and downsizes it to the requested bounds, stores the resulting bytes
 * in ImageCache and returns them from the parse step. Parsing runs under one static lock, so only
 * one image is decoded at a time across all instances, and an out-of-memory error is caught there.
 * Data with a GIF header is cached and returned as received; anything else is decoded to a Bitmap,
 * sized with computeTargetSize and computeSampleSize, and re-encoded through
 * BitmapUtils.bitmapToBytes. The listener hears of the bytes through a posted onBytesLoaded and
 * again through the delivery override, and cancel clears it so neither reaches it afterwards.
 */
package com.bytedance.sdk.openadsdk.net.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.support.annotation.GuardedBy;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.widget.ImageView.ScaleType;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.e;
import com.bytedance.sdk.adnet.core.j;
import com.bytedance.sdk.adnet.core.m;
import com.bytedance.sdk.adnet.core.o;
import com.bytedance.sdk.openadsdk.utils.BitmapUtils;

public class ImageRequest extends Request<byte[]> {

    public static final int RETRY_TIMEOUT_MS = 1000;

    public static final int RETRY_MAX_COUNT = 2;

    public static final float RETRY_BACKOFF_MULTIPLIER = 2f;

    /**
     * Static, so decoding is serialized across every ImageRequest and not just per instance.
     */
    private static final Object decodeLock = new Object();

    private final ScaleType scaleType;

    private final int maxWidth;

    private final int maxHeight;

    private final Config decodeConfig;

    /**
     * Guards listener between cancel and the delivery override.
     */
    private final Object lock = new Object();

    @GuardedBy("mLock")
    @Nullable
    private ImageResponseListener listener;

    public interface ImageResponseListener extends m.a<byte[]> {

        void onBytesLoaded(String url, byte[] data);
    }

    @Deprecated
    public ImageRequest(String url, ImageResponseListener listener, int maxWidth, int maxHeight, Config decodeConfig) {
        this(url, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, decodeConfig);
    }

    public ImageRequest(String url, ImageResponseListener listener, int maxWidth, int maxHeight, ScaleType scaleType, Config decodeConfig) {
        super(0, url, listener);
        this.setRetryPolicy(new e(RETRY_TIMEOUT_MS, RETRY_MAX_COUNT, RETRY_BACKOFF_MULTIPLIER));
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
        // Caching is switched off for the request itself; parseImageResponse stores the processed
        // bytes in ImageCache instead.
        this.setShouldCache(false);
    }

    @Override
    public b getPriority() {
        return b.LOW;
    }

    /**
     * Computes one output dimension; callers swap the argument pairs to get the other. With limits
     * 200x100, an 800x600 image and CENTER_INSIDE, the width call returns 133 and the height call
     * returns 100, keeping the 4:3 shape inside the box.
     */
    private static int computeTargetSize(int requestedWidth, int requestedHeight, int actualWidth, int actualHeight, ScaleType scaleType) {
        // parseImageResponse never reaches this branch, since it decodes at full size when both
        // limits are zero.
        if (requestedWidth == 0 && requestedHeight == 0) {
            return actualWidth;
        } else if (scaleType == ScaleType.FIT_XY) {
            return requestedWidth == 0 ? actualWidth : requestedWidth;
        } else if (requestedWidth == 0) {
            double ratio = (double)requestedHeight / (double)actualHeight;
            return (int)((double)actualWidth * ratio);
        } else if (requestedHeight == 0) {
            return requestedWidth;
        } else {
            double ratio = (double)actualHeight / (double)actualWidth;
            int resized;
            // CENTER_CROP grows the dimension until the image covers the box: limits 200x100 on an
            // 800x600 image give 200 wide and 150 high.
            if (scaleType == ScaleType.CENTER_CROP) {
                resized = requestedWidth;
                if ((double)requestedWidth * ratio < (double)requestedHeight) {
                    resized = (int)((double)requestedHeight / ratio);
                }

                return resized;
            } else {
                // Other scale types shrink to fit inside the box, as in the 133x100 case above.
                resized = requestedWidth;
                if ((double)requestedWidth * ratio > (double)requestedHeight) {
                    resized = (int)((double)requestedHeight / ratio);
                }

                return resized;
            }
        }
    }

    @Override
    protected m<byte[]> a(j response) {
        synchronized (decodeLock) {
            try {
                return this.parseImageResponse(response);
            } catch (OutOfMemoryError oom) {
                // The out-of-memory error is logged with the byte count and URL, then wrapped and
                // returned instead of being rethrown.
                o.c("Caught OOM for %d byte image, url=%s", response.b.length, this.getUrl());
                return m.a(new com.bytedance.sdk.adnet.err.e(oom));
            }
        }
    }

    private m<byte[]> parseImageResponse(j response) {
        final byte[] bytes = response.b;
        final String cacheKey = ImageCache.getInstance().getCacheKey(getUrl(), maxWidth, maxHeight, scaleType);
        // "GIF" header: cache and deliver the raw bytes without decoding
        if (bytes.length >= 3 && bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
            try {
                // Stored under the same key that ImageLoader looks up before starting a request.
                ImageCache.getInstance().put(cacheKey, bytes);
                if (this.listener != null) {
                    // The posted task reads listener when it runs, so a cancel before then
                    // suppresses onBytesLoaded.
                    b_3.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onBytesLoaded(getUrl(), bytes);
                            }
                        }
                    });
                }

                return m.a(bytes, com.bytedance.sdk.adnet.b.b.a(response));

            } catch (Exception e) {
                // fall back to decoding as a bitmap
            }
        }

        final byte[] imageData;
        Bitmap bitmap = null;
        Options decodeOptions = new Options();
        // Unbounded requests decode once, at full size, in the configured pixel format.
        if (this.maxWidth == 0 && this.maxHeight == 0) {
            decodeOptions.inPreferredConfig = this.decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        } else {
            // The first pass reads only the dimensions, so the target size is known before any
            // pixels are allocated.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;
            int desiredWidth = computeTargetSize(this.maxWidth, this.maxHeight, actualWidth, actualHeight, this.scaleType);
            int desiredHeight = computeTargetSize(this.maxHeight, this.maxWidth, actualHeight, actualWidth, this.scaleType);
            decodeOptions.inJustDecodeBounds = false;
            // The sample size shrinks the decode by a power of two: for 800x600 to 133x100 it is
            // 4, which decodes at 200x150.
            decodeOptions.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);

            // A decode still larger than the target, such as that 200x150 bitmap, is scaled to
            // exactly 133x100 and the larger bitmap recycled.
            if (decodedBitmap != null && (decodedBitmap.getWidth() > desiredWidth || decodedBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(decodedBitmap, desiredWidth, desiredHeight, true);
                decodedBitmap.recycle();
            } else {
                bitmap = decodedBitmap;
            }
        }

        // Data BitmapFactory cannot decode gives a null bitmap and an error built from the
        // response.
        if (bitmap == null) {
            return m.a(new com.bytedance.sdk.adnet.err.e(response));
        } else {

            // The cached and returned bytes are the re-encoding of the resized bitmap, not the
            // downloaded bytes.
            imageData = BitmapUtils.bitmapToBytes(bitmap);
            ImageCache.getInstance().put(cacheKey, imageData);

            if (this.listener != null) {
                b_3.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onBytesLoaded(getUrl(), imageData);
                        }
                    }
                });
            }

            return m.a(imageData, com.bytedance.sdk.adnet.b.b.a(response));
        }
    }

    // largest power of two that keeps the decoded image at least the desired size
    @VisibleForTesting
    static int computeSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // For 800x600 to 133x100 the ratios are about 6.02 and 6.0; the loop doubles n from 1 to 2
        // to 4 and stops because 8 exceeds 6, so it returns 4.
        double widthRatio = (double)actualWidth / (double)desiredWidth;
        double heightRatio = (double)actualHeight / (double)desiredHeight;
        double ratio = Math.min(widthRatio, heightRatio);

        float n;
        for (n = 1.0F; (double)(2.0F * n) <= ratio; n *= 2.0F) {
        }

        return (int)n;
    }

    @Override
    public void cancel() {
        // With the listener null, pending onBytesLoaded posts and the delivery override both skip
        // it.
        super.cancel();
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    protected void a(m<byte[]> response) {
        m.a listener;
        // The listener is read under the lock and called outside it, so a concurrent cancel either
        // wins entirely or not at all.
        synchronized (this.lock) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.a(response);
        }

    }
}
