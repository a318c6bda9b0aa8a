/*
 * Builds one shared OkHttp client and Retrofit instance on first use of the nested holder, and
 * passes a copy of that client without the disk cache to FiDu during init. Every request on the
 * shared client goes through OkHttpCodeInterceptor, which feeds domain switching and timing
 * reports.
 */
package com.selvirel.sdk.network;

import android.content.Context;

import com.selvirel.fidu.FiDu;
import com.selvirel.sdk.network.converter.EmptyBodyConverterFactory;
import com.selvirel.sdk.network.converter.StringConverterFactory;
import com.selvirel.sdk.network.intercept.OkHttpCodeInterceptor;
import com.selvirel.util.ContextUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpConnector {

    private static final int TIMEOUT_SECONDS = 30;
    private static boolean isDebug = false;

    /**
     * The static block runs once, when InstanceHolder is first touched (by init, getClient or a
     * service creating its API), so ContextUtil must already hold a context for getCacheDir.
     */
    public static class InstanceHolder {

        public static final OkHttpClient client;
        public static final Retrofit retrofit;

        static {
            client = new OkHttpClient.Builder()
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .cache(new Cache(new File(ContextUtil.getContext().getCacheDir(), "okhttp"), 10 * 1024 * 1024)) //10M
                    .addInterceptor(new OkHttpCodeInterceptor())
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl("http://staging.example")
                    .addConverterFactory(EmptyBodyConverterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new CacheableCallAdapterFactory())
                    .client(client)
                    .build();
        }

    }

    public static void init(Context context, boolean isDebug) {
        HttpConnector.isDebug = isDebug;
        // newBuilder keeps this client's timeouts and interceptor and shares its connection pool,
        // but the copy has no disk cache.
        FiDu.init(context, isDebug, InstanceHolder.client.newBuilder()
                .cache(null)
                .build());
    }

    public static OkHttpClient getClient() {
        return InstanceHolder.client;
    }
}
