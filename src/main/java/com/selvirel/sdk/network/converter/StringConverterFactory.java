/*
 * Each converter claims only the exact type String and returns null for any other type, so
 * Retrofit passes those types to the next registered converter. A converter registered earlier
 * that accepts String would win instead.
 */
package com.selvirel.sdk.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends a String body as it is (text/plain unless a Content-Type header says otherwise) and reads String answers.
 */
public class StringConverterFactory extends Converter.Factory {

    /**
     * The UTF-8 charset here makes RequestBody.create encode the string as UTF-8.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // string() reads the whole body into memory and then closes it.
        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value) : null;
    }
}
