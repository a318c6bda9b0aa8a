/*
 * Retrofit interface for three POST calls on push relations. Each takes the host as an encoded
 * path segment, so slashes in it are inserted unescaped, plus a map body and per-call headers.
 */
package com.selvirel.sdk.push.service;

import com.selvirel.sdk.Response;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IPushRequestService {

    /**
     * When host holds a scheme and domain, the resolved URL is absolute and Retrofit's base URL is
     * ignored.
     */
    @POST("{host}/v1/relationRegister/open")
    Call<Response> openRelation(@Path(value = "host", encoded = true) String host,
                                @Body HashMap<String, Object> params,
                                @HeaderMap HashMap<String, String> headers);

    @POST("{host}/v1/relationAlias/bind")
    Call<Response> bindAlias(@Path(value = "host", encoded = true) String host,
                             @Body HashMap<String, Object> params,
                             @HeaderMap HashMap<String, String> headers);

    @POST("{host}/v1/relationTag/reset")
    Call<Response> resetTags(@Path(value = "host", encoded = true) String host,
                             @Body HashMap<String, Object> params,
                             @HeaderMap HashMap<String, String> headers);
}
