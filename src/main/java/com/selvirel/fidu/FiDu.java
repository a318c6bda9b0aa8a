/*
 * Downloads a URL into a file. download enqueues a GET on the OkHttp client, streams the body to
 * the path on OkHttp's thread, and posts onProgress, onSuccess or onFailure to the main thread.
 * init supplies the client and the debug flag; without it, a default client is made on first use.
 */
package com.selvirel.fidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File downloader: fetches a URL into a file over the app's OkHttp client (set by init at start).
 */
public class FiDu {

    /**
     * Created once under double-checked locking; volatile makes a fully built instance visible to
     * other threads.
     */
    private static volatile FiDu instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private boolean debug;

    public static FiDu getInstance() {
        if (instance == null) {
            synchronized (FiDu.class) {
                if (instance == null) {
                    instance = new FiDu();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, boolean debug, OkHttpClient client) {
        FiDu fiDu = getInstance();
        fiDu.client = client;
        fiDu.debug = debug;
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void download(String url, final String path, final FiDuCallback callback) {
        final Request request;
        // Request.Builder.url throws for a malformed URL. That failure is reported with a null
        // request, which fail logs as bad url.
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(null, e, callback);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, new File(path), callback);
                    main.post(() -> callback.onSuccess(response));
                } catch (IOException e) {
                    // Any IOException, whether from the HTTP status or from reading or writing,
                    // deletes the partly written file before the failure is reported.
                    new File(path).delete();
                    fail(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(Request request, Exception e, FiDuCallback callback) {
        if (debug) {
            Log.w("FiDu", "download failed: " + (request == null ? "bad url" : request.url()), e);
        }
        main.post(() -> callback.onFailure(request, e));
    }

    private void save(Response response, File file, FiDuCallback callback) throws IOException {
        ResponseBody body = response.body();
        // A non-2xx status or a missing body counts as failure, for example "HTTP 404 for" the
        // request URL.
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " for " + response.request().url());
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // The percent is computed in long. With total 1,000,000, a first read of 8,192
                // bytes gives 0 and a total of 16,384 gives 1; a value is posted only when it
                // rises. With an unknown length (-1) the percent stays -1, never above
                // lastPercent, so no progress is posted.
                final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent > lastPercent) {
                    lastPercent = percent;
                    main.post(() -> callback.onProgress(percent));
                }
            }
        }
    }
}
