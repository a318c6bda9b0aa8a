/*
 * Wraps a Retrofit call so that a network IOException is answered from OkHttp's cache when the
 * cache holds an answer. execute and enqueue run the delegate first and call fromCache only after
 * a failure; fromCache decodes with the converter Retrofit would use. Callbacks always receive
 * this wrapper as the call, and the other methods forward to the delegate.
 */
package com.selvirel.sdk.network;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * A call that, when the network fails, answers with the last answer to the same request kept in the HTTP cache.
 */
public class CacheableCall<T> implements Call<T> {

    private final Call<T> delegate;
    private final okhttp3.Call.Factory callFactory;
    private final Converter<ResponseBody, T> converter;

    CacheableCall(Call<T> delegate, okhttp3.Call.Factory callFactory, Converter<ResponseBody, T> converter) {
        this.delegate = delegate;
        this.callFactory = callFactory;
        this.converter = converter;
    }

    @Override
    public Response<T> execute() throws IOException {
        try {
            return delegate.execute();
        } catch (IOException e) {
            // Only IOException falls back to the cache; HTTP error codes return as a normal
            // Response and are never replaced.
            Response<T> cached = fromCache();
            if (cached == null) {
                // When nothing is cached, the first network error is rethrown; an IOException from
                // the lookup itself escapes instead.
                throw e;
            }
            return cached;
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(CacheableCall.this, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Response<T> cached = null;
                try {
                    // Cancelled calls and non-IO failures skip the cache. A lookup that throws
                    // leaves cached null, so the original t is reported.
                    cached = t instanceof IOException && !call.isCanceled() ? fromCache() : null;
                } catch (IOException ignored) {
                }
                if (cached != null) {
                    callback.onResponse(CacheableCall.this, cached);
                } else {
                    callback.onFailure(CacheableCall.this, t);
                }
            }
        });
    }

    /** The cached answer, or null when the cache has none (OkHttp answers 504 then). */
    private Response<T> fromCache() throws IOException {
        // FORCE_CACHE is only-if-cached with unlimited max-stale, so no network is used and a
        // stored answer of any age counts.
        Request request = delegate.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        okhttp3.Response raw = callFactory.newCall(request).execute();
        if (!raw.isSuccessful()) {
            raw.close();
            return null;
        }
        try (ResponseBody body = raw.body()) {
            // Response.success with a raw answer rejects non-2xx ones, hence the check above; the
            // try closes the body even if convert throws.
            return Response.success(converter.convert(body), raw);
        }
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new CacheableCall<>(delegate.clone(), callFactory, converter);
    }

    @Override
    public Request request() {
        return delegate.request();
    }
}
