/*
 * Declares the Retrofit endpoints that AuthorService calls. Each method fills the {endpoint}
 * segment of its relative URL from its first argument and appends every map entry as a query
 * parameter. encoded = true keeps characters such as slashes in the endpoint value from being
 * percent-escaped, so the value can be a multi-segment path prefix.
 */
package com.selvirel.sdk.author.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.author.model.FollowListResponse;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.video.model.RecommendVideoAuthorResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IAuthorService {

    @GET("{endpoint}/home/info")
    Call<AuthorInfoResponse> getAuthorInfo(@Path(value = "endpoint", encoded = true) String endpoint,
                                                @QueryMap Map<String, Object> params);

    /**
     * This method returns CacheableCall instead of Call, which needs a matching call adapter
     * registered on the Retrofit instance. AuthorService.followAuthor returns it as a
     * Call<Response>.
     */
    @GET("{endpoint}/home/follow")
    CacheableCall<Response> getFollow(@Path(value = "endpoint", encoded = true) String endpoint,
                                                @QueryMap Map<String, Object> params);

    @GET("{endpoint}/home/video")
    Call<VideoListResponse> getAuthorVideoList(@Path(value = "endpoint", encoded = true) String endpoint,
                                                       @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/follow")
    Call<Response> socialFollow(@Path(value = "endpoint", encoded = true) String endpoint,
                                      @QueryMap Map<String, Object> params);

    @GET("{endpoint}/home/tab")
    Call<RecommendVideoAuthorResponse> getRecommendAuthorTab(@Path(value = "endpoint", encoded = true) String endpoint,
                                                                     @QueryMap Map<String, Object> params);

    @GET("{endpoint}/member/myfollows")
    Call<FollowListResponse> getMyFollows(@Path(value = "endpoint", encoded = true) String endpoint,
                                                             @QueryMap Map<String, Object> params);

    /**
     * This is a POST with no body parameter, so the signed params still travel in the URL query
     * string, as in the GET methods.
     */
    @POST("{endpoint}/member/followRead")
    Call<Response> markFollowRead(@Path(value = "endpoint", encoded = true) String endpoint,
                                  @QueryMap Map<String, Object> params);

}
