/*
 * Declares the Retrofit endpoints behind ConfigService, one HTTP request per method. The first
 * argument of each method fills the {endpoint} placeholder at the start of the relative path.
 */
package com.selvirel.sdk.config.service;

import com.selvirel.sdk.EmptyResponse;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.DomainConfigResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IConfigService {

    /**
     * encoded = true inserts the endpoint value without percent-encoding, so slashes in a
     * multi-segment prefix stay path separators; every method here relies on this. The signed
     * parameters become query string entries.
     */
    @GET("{endpoint}/app/checkAppVersion")
    Call<VersionCheckResponse> checkVersion(@Path(value = "endpoint", encoded = true) String endpoint,
                                            @QueryMap Map<String, Object> params);

    /**
     * This is the only endpoint that takes a ready-made RequestBody, so its content type and form
     * encoding come from ConfigService rather than from a converter.
     */
    @POST("{endpoint}/report/applist")
    Call<Response> reportAppList(@Path(value = "endpoint", encoded = true) String endpoint,
                                 @Body RequestBody body);

    @GET("{endpoint}/report/shot")
    Call<Response> reportShot(@Path(value = "endpoint", encoded = true) String endpoint,
                              @QueryMap Map<String, Object> params);

    @GET("{endpoint}/app/coldStart")
    Call<ColdStartResponse> fetchColdStart(@Path(value = "endpoint", encoded = true) String endpoint,
                                           @QueryMap Map<String, Object> params);

    @GET("{endpoint}/heart/getHeart")
    Call<HeartResponse> getHeart(@Path(value = "endpoint", encoded = true) String endpoint,
                                 @QueryMap Map<String, Object> params);

    @GET("{endpoint}/popup/get")
    Call<CardResponse> getPopup(@Path(value = "endpoint", encoded = true) String endpoint,
                                @QueryMap Map<String, Object> params);

    @GET("{endpoint}/popup/getQuit")
    Call<CardResponse> getQuitPopup(@Path(value = "endpoint", encoded = true) String endpoint,
                                    @QueryMap Map<String, Object> params);

    @GET("{endpoint}/app/getAdConfig")
    Call<AdConfigResponse> getAdConfig(@Path(value = "endpoint", encoded = true) String endpoint,
                                       @QueryMap Map<String, Object> params);


    /**
     * The caller's value is the whole relative URL. Connection:close asks the server to close the
     * connection after this response instead of keeping it for reuse.
     */
    @POST("{endpoint}")
    @Headers("Connection:close")
    Call<EmptyResponse> postBody(@Path(value = "endpoint", encoded = true) String endpoint,
                                 @Body String body);

    /**
     * The map's headers are added for this request only, alongside the fixed Connection:close
     * header.
     */
    @POST("{endpoint}")
    @Headers("Connection:close")
    Call<EmptyResponse> postWithHeaders(@Path(value = "endpoint", encoded = true) String endpoint,
                                        @HeaderMap Map<String, String> headers,
                                        @Body String body);

    /**
     * Uses the same GET path as reportShot; the two differ only in which ConfigService method
     * builds the parameter map.
     */
    @GET("{endpoint}/report/shot")
    Call<Response> reportShotWithParams(@Path(value = "endpoint", encoded = true) String endpoint,
                                        @QueryMap Map<String, Object> params);

    /**
     * ConfigService passes a caller-chosen url here rather than the config base prefix.
     */
    @GET("{endpoint}/config/base")
    Call<DomainConfigResponse> getBaseConfig(@Path(value = "endpoint", encoded = true) String endpoint,
                                             @QueryMap Map<String, Object> params);
}
