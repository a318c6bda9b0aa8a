/*
 * Serves service methods declared to return CacheableCall<T>. It resolves T, fetches Retrofit's
 * body converter and call factory once per method, and wraps each call Retrofit makes in a
 * CacheableCall that shares them.
 */
package com.selvirel.sdk.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Adapts service methods that return {@link CacheableCall}.
 */
public class CacheableCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Null tells Retrofit to try its next adapter; a raw CacheableCall without a type argument
        // is refused too.
        if (getRawType(returnType) != CacheableCall.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // For CacheableCall<? extends Foo>, the upper bound Foo is used.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(responseType, annotations);
        final okhttp3.Call.Factory callFactory = retrofit.callFactory();
        return new CallAdapter<Object, CacheableCall<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public CacheableCall<Object> adapt(Call<Object> call) {
                return new CacheableCall<>(call, callFactory, converter);
            }
        };
    }
}
