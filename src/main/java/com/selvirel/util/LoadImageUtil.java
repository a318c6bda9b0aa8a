/*
 * Turns image url strings into Uris, adds an image-server resize query to urls, and drives Fresco
 * to prefetch images into the disk or bitmap cache and to bind them to a SimpleDraweeView. Every
 * loadImage overload ends in the eight-argument Uri version. That version first sets up the view's
 * hierarchy (placeholder, scale type and corner rounding), then swaps in a new controller built
 * from an ImageRequest. String urls go through getUri first, so a null or empty url becomes a null
 * Uri and then a null request.
 */
package com.selvirel.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image loading through Fresco (which the app initializes at start).
 */
public class LoadImageUtil {

    public static Uri getUri(String url) {
        // Null and empty strings both give null, so they are never parsed into an empty Uri.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public static Uri toUri(String url) {
        return getUri(url);
    }

    /** The url of the image scaled by the image server (OSS image processing) to fit width x height. */
    public static String getResizedUrl(String url, int width, int height) {
        // The url comes back unchanged in four cases: there is no usable size, it does not start
        // with http (https passes), or it already has a processing parameter. The last case means
        // that resizing twice does not stack two parameters.
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0 || !url.startsWith("http") || url.contains("x-oss-process")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_lfit,w_" + width + ",h_" + height;
    }

    public static Uri resize(String url, int width, int height) {
        return getUri(getResizedUrl(url, width, height));
    }

    /** Fetches the image into the disk cache ahead of use; size > 0 asks for a size x size decode later. */
    public static void prefetch(Uri uri, int size, ImageRequest.RequestLevel level) {
        if (uri == null) {
            return;
        }
        // A size of zero or less leaves ResizeOptions null, so no downscaled decode is asked for.
        // The level sets the lowest cache level the pipeline may stop at.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(size > 0 ? new ResizeOptions(size, size) : null)
                .setLowestPermittedRequestLevel(level)
                .build();
        // Only the encoded bytes are stored here. Nothing is decoded, and no caller context is
        // passed.
        Fresco.getImagePipeline().prefetchToDiskCache(request, null);
    }

    /** Fetches and decodes the image into the memory cache. */
    public static void load(ImageRequest request, Object callerContext) {
        // Unlike prefetch, this takes a request the caller built, so its resize options and level
        // apply as given.
        Fresco.getImagePipeline().prefetchToBitmapCache(request, callerContext);
    }

    public static void loadImage(SimpleDraweeView view, Uri uri, int radius) {
        loadImage(view, uri, 0, null, null, radius, null, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, int radius) {
        loadImage(view, getUri(url), radius);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, int radius,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType) {
        loadImage(view, getUri(url), placeholderRes, resizeOptions, scaleType, radius, null, false);
    }

    public static void loadImage(SimpleDraweeView view, Uri uri, int placeholderRes, ResizeOptions resizeOptions,
                                 ScalingUtils.ScaleType scaleType, int radius) {
        loadImage(view, uri, placeholderRes, resizeOptions, scaleType, radius, null, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, ResizeOptions resizeOptions,
                                 ScalingUtils.ScaleType scaleType, int radius, ControllerListener listener,
                                 boolean autoPlayAnimations) {
        loadImage(view, getUri(url), placeholderRes, resizeOptions, scaleType, radius, listener, autoPlayAnimations);
    }

    /**
     * placeholderRes: a drawable or colour shown until the image comes (0 or -1 for none);
     * radius: corner radius in px (0 for square corners).
     */
    public static void loadImage(SimpleDraweeView view, Uri uri, int placeholderRes, ResizeOptions resizeOptions,
                                 ScalingUtils.ScaleType scaleType, int radius, ControllerListener listener,
                                 boolean autoPlayAnimations) {
        // Without a view there is no hierarchy to set up, so the call returns before it touches
        // Fresco.
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // The placeholder and scale type change only when given, so 0, -1 or null keep whatever
        // was set on the view before.
        if (placeholderRes > 0) {
            hierarchy.setPlaceholderImage(placeholderRes);
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        // Rounding, unlike the placeholder, is set on every call: a radius of 0 clears rounding
        // left by an earlier call on the same view.
        hierarchy.setRoundingParams(radius > 0 ? RoundingParams.fromCornersRadius(radius) : null);
        // A null uri gives a null request, so the new controller has nothing to fetch.
        ImageRequest request = uri == null ? null
                : ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
        // Passing the old controller lets Fresco reuse it instead of building a new one for each
        // bind. The listener and the animation flag replace any set before.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(listener)
                .setAutoPlayAnimations(autoPlayAnimations)
                .build());
    }
}
