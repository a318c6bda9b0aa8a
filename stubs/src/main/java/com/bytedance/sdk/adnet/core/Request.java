// Stand-in for the Pangolin SDK's network library (adnet, a Volley fork): a request that the queue l performs.
package com.bytedance.sdk.adnet.core;

import android.os.Handler;
import android.os.Looper;

public abstract class Request<T> {

    // priority, as Volley's Request.Priority
    public enum b { LOW, NORMAL, HIGH, IMMEDIATE }

    // method codes as Volley's Request.Method: GET 0, POST 1, PUT 2, DELETE 3, HEAD 4, OPTIONS 5, TRACE 6, PATCH 7
    static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    // delivers on the main thread
    protected final Handler b_3 = new Handler(Looper.getMainLooper());

    final int method;

    private final String url;

    private final m.a<T> listener;

    e retryPolicy = new e(2500, 1, 1f);

    boolean shouldCache = true;

    private volatile boolean canceled;

    public Request(int method, String url, m.a<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setRetryPolicy(e retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        return null;
    }

    public b getPriority() {
        return b.NORMAL;
    }

    // parses the network answer on the worker thread
    protected abstract m<T> a(j response);

    // delivers a parsed result on the main thread
    protected abstract void a(m<T> response);

    void deliverError(m<T> response) {
        if (listener != null) {
            listener.b(response);
        }
    }
}
