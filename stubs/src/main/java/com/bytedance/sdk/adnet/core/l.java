// Stand-in for the Pangolin SDK's network library (adnet): its request queue (Volley's RequestQueue). Performs each
// request over HTTP (OkHttp) on a worker thread, highest priority first, retrying per the request's policy; parses
// through the request and delivers the result or the VAdError on the main thread. Cacheable GET answers are kept in
// memory while their Cache-Control max-age lasts.
package com.bytedance.sdk.adnet.core;

import com.bytedance.sdk.adnet.b.b;
import com.bytedance.sdk.adnet.err.VAdError;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class l {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Kept only in memory; Volley's usual cache is on disk.
     */
    private final Map<String, b.Entry> cache = new ConcurrentHashMap<>();

    private final AtomicLong sequence = new AtomicLong();

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    public l() {
        executor.allowCoreThreadTimeOut(true);
    }

    public void a(Request<?> request) {
        // Unlike Volley's RequestQueue, no start() is needed: work begins on the first add.
        executor.execute(new Task(request, sequence.incrementAndGet()));
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        m<T> result;
        try {
            boolean cacheable = request.shouldCache && request.method == 0;
            b.Entry entry = cacheable ? cache.get(request.getUrl()) : null;
            // An expired entry is simply refetched; Volley would send a conditional request using
            // the stored validators.
            boolean fresh = entry != null && entry.expires > System.currentTimeMillis();
            j response = fresh ? entry.response : fetch(request);
            if (response.a < 200 || response.a > 299) {
                throw new VAdError(response);
            }
            result = request.a(response);
            if (cacheable && !fresh && result.b != null) {
                cache.put(request.getUrl(), result.b);
            }
        } catch (VAdError error) {
            result = m.a(error);
        } catch (IOException | RuntimeException error) {
            result = m.a(new VAdError(error));
        }
        final m<T> answer = result;
        request.b_3.post(() -> {
            if (request.isCanceled()) {
                return;
            }
            if (answer.c == null) {
                request.a(answer);
            } else {
                request.deliverError(answer);
            }
        });
    }

    private j fetch(Request<?> request) throws IOException {
        byte[] body = request.getBody();
        okhttp3.Request call = new okhttp3.Request.Builder().url(request.getUrl())
                .method(Request.METHODS[request.method], body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body))
                .build();
        int timeoutMs = request.retryPolicy.timeoutMs;
        for (int attempt = 0; ; attempt++) {
            OkHttpClient timed = client.newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
            try (Response response = timed.newCall(call).execute()) {
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                return new j(response.code(), response.body().bytes(), headers);
            } catch (IOException error) {
                // Retries after any IOException; Volley's BasicNetwork retries timeouts but fails
                // at once on other connection errors.
                if (attempt >= request.retryPolicy.maxRetries) {
                    throw error;
                }
                timeoutMs += (int) (timeoutMs * request.retryPolicy.backoff);
            }
        }
    }

    private class Task implements Runnable, Comparable<Task> {

        final Request<?> request;

        final long order;

        Task(Request<?> request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            perform(request);
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
