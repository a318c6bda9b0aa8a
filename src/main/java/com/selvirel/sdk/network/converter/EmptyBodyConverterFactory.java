package com.selvirel.sdk.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets an empty answer body become null instead of a parse error; other bodies go to the next converter.
 */
public class EmptyBodyConverterFactory extends Converter.Factory {

    public static EmptyBodyConverterFactory create() {
        return new EmptyBodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only factories added after this one are searched, so it must be added before the
        // converter it defers to.
        final Converter<ResponseBody, ?> next = retrofit.nextResponseBodyConverter(this, type, annotations);
        // contentLength() is -1 when unknown, as with chunked bodies. Such bodies go to the next
        // converter even if they are empty.
        return body -> body.contentLength() == 0 ? null : next.convert(body);
    }
}
