/*
 * Declares request builders, each taking plain ints, strings and booleans and returning an
 * EMRequest; how those arguments become a request is left to the implementing class. The interface
 * holds no state and sets no required order of calls.
 */
package com.selvirel.sdk.video.api;

import com.selvirel.sdk.network.EMRequest;

public interface IVideoApi {

    EMRequest buildVideoListRequest(int channelId, int pageIndex);

    EMRequest buildVideoDetailRequest(int videoId, int userId, int channelId);

    EMRequest buildVideoFeedRequest(int channelId, int pageIndex, int latest, int first,
                                    int flush, boolean force, String tag, int colde, String uri);

    /**
     * Takes the nine arguments of buildVideoFeedRequest in the same order, followed by onlyNoIn,
     * cache and token. Callers switching between the two methods keep the same argument positions.
     */
    EMRequest buildVideoFeedRequestExtended(int channelId, int pageIndex, int latest, int first,
                                            int flush, boolean force, String tag, int colde,
                                            String uri, int onlyNoIn, boolean cache, String token);

    EMRequest buildCommentRequest(int videoId, int page, String lastId, String token);

    EMRequest buildVideoUploadRequest(int id, String token, String push, String push_content,
                                      String command, int with_text, int with_img, String push_id,
                                      String extra);

    EMRequest buildVideoInfoRequest(String token);

    EMRequest buildVideoCategoryRequest(String categoryId, int page);

    EMRequest buildVideoTagRequest(String tagId, int page, String label);

    EMRequest buildVideoSearchRequest(String channelId, String id);

    EMRequest buildVideoPlayRequest(String id, String token, int stamp);

    EMRequest buildVideoLikeRequest(String token, String offset, String limit);

    EMRequest buildVideoReportRequest(String token, String reason, int comment, String download, String code, String method, int pack);

    /**
     * Takes no arguments, so everything this request carries must come from the implementation.
     */
    EMRequest buildVideoHomeRequest();

    EMRequest buildVideoDeleteRequest(String token);

    EMRequest buildVideoUnlikeRequest(String token, String offset);

    EMRequest buildVideoCommentRequest(String token, String offset, String limit);

    EMRequest buildVideoShareRequest(String offset, String limit, int wx, String path, String userName, String data, int parse);

    EMRequest buildVideoRelatedRequest(String vid, int type);

    EMRequest buildVideoCollectRequest(String token, int type, String offset);

    EMRequest buildVideoRecommendRequest();

    EMRequest buildVideoFollowRequest(String token, String offset);

    EMRequest buildVideoPublishRequest(String token, String offset, int paySuccess, String notify, String success, String payInfo, int contentType);

    /**
     * Has exactly the same parameter list as buildVideoPublishRequest, so the two can only be told
     * apart by the method name chosen at the call site.
     */
    EMRequest buildVideoSubmitRequest(String token, String offset, int paySuccess, String notify, String success, String payInfo, int contentType);
}
