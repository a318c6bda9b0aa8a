/*
 * Builds requests for the author and follow API. Each static method starts from getCommonParams,
 * adds any request-specific keys, and passes the map through signParams. It then hands the
 * returned map, along with UrlConstants.API_ENDPOINT, to one shared IAuthorService proxy. The
 * methods return Retrofit calls that have not run yet, so the caller decides whether to execute or
 * enqueue them.
 */
package com.selvirel.sdk.author.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.author.model.FollowListResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.video.model.RecommendVideoAuthorResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;

public class AuthorService extends BaseQkdHttpService {

    public static final int INVALID_VALUE = -9999;

    private static final String KEY_AUTHOR_ID = "author_id";
    private static final String KEY_ACT = "act";
    private static final String VALUE_ADD = "add";
    private static final String VALUE_DEL = "del";
    private static final String KEY_CONTENT_TYPE = "content_type";
    private static final String KEY_LAST_VIDEO_ID = "last_video_id";
    private static final String KEY_PAGE = "page";
    private static final String KEY_PAGE_SIZE = "page_size";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_LAST_ID = "last_id";
    private static final String KEY_IS_BROAD = "is_broad";
    private static final String KEY_IS_BROAD_FEED = "is_broad_feed";

    Map<String, Object> defaultParams = getCommonParams();

    // Lazily creates the Retrofit service on first use
    private static class InstanceHolder {
        /**
         * Class initialization happens once, on first access to service, so every static method
         * shares one proxy built from the retrofit instance in HttpConnector.InstanceHolder.
         */
        private static final IAuthorService service = HttpConnector.InstanceHolder.retrofit.create(IAuthorService.class);
    }

    public static Call<AuthorInfoResponse> getAuthorInfo(String authorId) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_AUTHOR_ID, authorId);
        // Signing comes after every key has been added, and the map it returns, not the one built
        // above, is what gets sent.
        params = signParams(params);
        return InstanceHolder.service.getAuthorInfo(UrlConstants.API_ENDPOINT, params);
    }

    public static Call<RecommendVideoAuthorResponse> getRecommendAuthors() {
        Map<String, Object> params = signParams(getCommonParams());
        return InstanceHolder.service.getRecommendAuthorTab(UrlConstants.API_ENDPOINT, params);
    }

    public static Call<Response> followAuthor(String authorId, boolean follow) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_AUTHOR_ID, authorId);
        // The same endpoint handles both directions: follow=true sends act=add and follow=false
        // sends act=del.
        params.put(KEY_ACT, follow ? VALUE_ADD : VALUE_DEL);
        params = signParams(params);
        return InstanceHolder.service.getFollow(UrlConstants.API_ENDPOINT, params);
    }

    public static Call<VideoListResponse> getAuthorVideos(String authorId, int contentType, String lastVideoId) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_AUTHOR_ID, authorId);
        // content_type goes in as an Integer while page and page_size below are Strings; Retrofit
        // converts each QueryMap value to text, so both appear alike in the URL.
        params.put(KEY_CONTENT_TYPE, contentType);
        params.put(KEY_LAST_VIDEO_ID, lastVideoId);
        // Page and size are fixed at 1 and 20, so between calls for the same author and type only
        // lastVideoId can change.
        params.put(KEY_PAGE, "1");
        params.put(KEY_PAGE_SIZE, "20");
        params = signParams(params);
        return InstanceHolder.service.getAuthorVideoList(UrlConstants.API_ENDPOINT, params);
    }

    public static Call<FollowListResponse> getFollowList(boolean paging, boolean isBroad,
                                                         boolean isBroadFeed, String lastId,
                                                         int page, int pageSize) {
        Map<String, Object> params = getCommonParams();
        // The two branches send different key sets. When paging, isBroadFeed is ignored and
        // channel=0. Otherwise lastId, page and pageSize are ignored and channel=1. For example,
        // paging=false, isBroad=true, isBroadFeed=false sends is_broad=1, is_broad_feed=0,
        // channel=1.
        if (paging) {
            params.put(KEY_LAST_ID, lastId);
            params.put(KEY_PAGE, page);
            params.put(KEY_PAGE_SIZE, pageSize);
            // Booleans are sent as 1 or 0 rather than true or false.
            params.put(KEY_IS_BROAD, isBroad ? 1 : 0);
            params.put(KEY_CHANNEL, 0);
        } else {
            params.put(KEY_IS_BROAD, isBroad ? 1 : 0);
            params.put(KEY_IS_BROAD_FEED, isBroadFeed ? 1 : 0);
            params.put(KEY_CHANNEL, 1);
        }
        params = signParams(params);
        return InstanceHolder.service.getMyFollows(UrlConstants.API_ENDPOINT, params);
    }

    public static Call<Response> markFollowRead(String authorId) {
        Map<String, Object> params = getCommonParams();
        params.put(KEY_AUTHOR_ID, authorId);
        params = signParams(params);
        return InstanceHolder.service.markFollowRead(UrlConstants.API_ENDPOINT, params);
    }
}
