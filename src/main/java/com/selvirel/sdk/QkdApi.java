/*
 * Turns each backend call into one asynchronous OkHttp request and at most one EventBus event. A
 * public method builds its parameters with params and picks a Reply that will later build the
 * event its screen subscribes to. It passes both to request, which signs the parameters into the
 * query string, enqueues the call and returns the EMRequest at once. When OkHttp answers, the body
 * is parsed into the given Response class, and answer builds the event and posts it through the
 * main-looper Handler. An expired-session code also posts EBSessionTimeOutEvent, and calls given
 * no Reply post no event of their own.
 */
package com.selvirel.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.model.FollowListResponse;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.HistoryListResponse;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.MenuResponse;
import com.selvirel.sdk.video.model.RecommendVideoAuthorResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoStripeAdResponse;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The app's backend facade. Each call sends one request to {@link UrlConstants#apiHost} on OkHttp's threads and
 * returns its {@link EMRequest}; the answer is posted on EventBus, on the main thread, as the event its subscribers
 * wait for, with the request's id, success (backend code 0), the code (-1 when no answer came) and the parsed data.
 */
public class QkdApi {

    /**
     * One facade and one shared instance of each call group. The groups have no instance fields,
     * so callers on any thread use the same objects.
     */
    private static final QkdApi INSTANCE = new QkdApi();
    private static final VideoApi VIDEO = new VideoApi();
    private static final AuthorApi AUTHOR = new AuthorApi();
    private static final SocialApi SOCIAL = new SocialApi();
    private static final AccountApi ACCOUNT = new AccountApi();
    /**
     * A single Gson instance parses every answer on OkHttp's callback threads.
     */
    private static final Gson GSON = new Gson();
    /** The backend's answer when the login token has expired. */
    static final int CODE_SESSION_EXPIRED = -126;
    /**
     * Every EventBus post goes through this Handler, so subscribers run on the main thread
     * whichever OkHttp thread delivered the answer.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Builds the event that answers a request. */
    private interface Reply {
        /**
         * Called once per request on an OkHttp thread. success is code == 0, and data is null
         * whenever no parsed answer exists.
         */
        Object event(int requestId, boolean success, int code, String msg, Response data);
    }

    public static QkdApi get() {
        return INSTANCE;
    }

    public static VideoApi video() {
        return VIDEO;
    }

    public static AuthorApi author() {
        return AUTHOR;
    }

    public static SocialApi social() {
        return SOCIAL;
    }

    public static AccountApi account() {
        return ACCOUNT;
    }

    /**
     * Answers as ConfigEvent type 10. Only success and data are set on that event, not the request
     * id, code or message.
     */
    public EMRequest requestAdConfig() {
        return request("/app/getAdConfig", params(), (id, success, code, msg, data) -> {
            ConfigEvent event = new ConfigEvent();
            event.type = 10;
            event.success = success;
            event.data = data;
            return event;
        }, AdConfigResponse.class);
    }

    public static class VideoApi {

        /**
         * Page size sent by the list calls in this group; getAuthorVideos sends its own 20
         * instead.
         */
        private static final int PAGE_SIZE = 10;

        public EMRequest getVideoList(int mode, int channelId, int seq, int page, int type, boolean firstRefresh,
                                      String keyword, int sourceId, String videoId, int pageType, boolean force,
                                      Object liveParam) {
            // Booleans are sent as 1 or 0. A null keyword, videoId or liveParam is dropped during
            // signing, so the key is missing from the query rather than sent empty.
            return request("/video/list", params("mode", mode, "channel_id", channelId, "seq", seq, "page", page,
                    "page_size", PAGE_SIZE, "op", type, "is_first", firstRefresh ? 1 : 0, "keyword", keyword,
                    "source", sourceId, "video_id", videoId, "page_type", pageType, "force", force ? 1 : 0,
                    "live", liveParam), videoEvent(2, null), VideoListResponse.class);
        }

        /** The small-video feed's list. */
        public EMRequest getSmallVideoList(int mode, int channelId, int seq, int page, int type, boolean firstRefresh,
                                           String keyword, int sourceId, Object liveParam) {
            // Sends the same /video/list call and answers with the same VideoEvent 2, with no
            // video id, page type 0 and force 0.
            return getVideoList(mode, channelId, seq, page, type, firstRefresh, keyword, sourceId, null, 0, false,
                    liveParam);
        }

        /**
         * Uses /video/list too but answers as VideoEvent 20. This lets subscribers tell these
         * results apart from getVideoList (type 2) and getVideosByChannel (type 21).
         */
        public EMRequest getVideosByTitle(int seq, int type, String title, Object liveParam) {
            return request("/video/list", params("seq", seq, "op", type, "title", title, "page_size", PAGE_SIZE,
                    "live", liveParam), videoEvent(20, null), VideoListResponse.class);
        }

        public EMRequest getVideosByChannel(int seq, int type, int channelId) {
            return request("/video/list", params("seq", seq, "op", type, "channel_id", channelId,
                    "page_size", PAGE_SIZE), videoEvent(21, null), VideoListResponse.class);
        }

        public EMRequest getRelatedVideos(String videoId, int page) {
            return request("/video/related", params("video_id", videoId, "page", page, "page_size", PAGE_SIZE),
                    videoEvent(25, null), VideoListResponse.class);
        }

        public EMRequest getRecommendVideos(String channelId, String videoId, int count, String pvId, String albumId,
                                            String episode, int position) {
            // The recommend and insert calls send a count, while the hot-insert call sends a page.
            // All three pass it through the same key/value slot of nextVideos.
            return nextVideos("/video/recommend", 11, channelId, videoId, "count", count, pvId, albumId, episode,
                    position);
        }

        public EMRequest getInsertVideos(String channelId, String videoId, int count, String pvId, String albumId,
                                         String episode, int position) {
            return nextVideos("/video/insert", 12, channelId, videoId, "count", count, pvId, albumId, episode,
                    position);
        }

        public EMRequest getHotInsertVideos(String channelId, String videoId, int page, String pvId, String albumId,
                                            String episode, int position) {
            return nextVideos("/video/hotInsert", 24, channelId, videoId, "page", page, pvId, albumId, episode,
                    position);
        }

        /**
         * key and value form one extra pair placed after video_id. Their position among the pairs
         * does not matter, because signing sorts all keys.
         */
        private static EMRequest nextVideos(String path, int type, String channelId, String videoId, String key,
                                            int value, String pvId, String albumId, String episode, int position) {
            return request(path, params("channel_id", channelId, "video_id", videoId, key, value, "pv_id", pvId,
                    "album_id", albumId, "episode", episode, "position", position), videoEvent(type, null),
                    VideoListResponse.class);
        }

        public EMRequest getAlbumDetail(String videoId, String albumId, int fromType) {
            return request("/album/detail", params("video_id", videoId, "album_id", albumId, "from", fromType),
                    videoEvent(7, null), VideoDetailResponse.class);
        }

        public EMRequest getAlbumHot(int channelId, int page) {
            // The page is passed as ext, so a subscriber knows which page an AlbumHot answer
            // fills; page 2 comes back with ext 2.
            return request("/album/hot", params("channel_id", channelId, "page", page), videoEvent(9, page),
                    AlbumHotResponse.class);
        }

        /**
         * count and type are sent as the strings given; a null one is left out of the query.
         */
        public EMRequest getEndAd(String videoId, String count, String type) {
            return request("/ad/end", params("video_id", videoId, "count", count, "type", type),
                    videoEvent(16, null), VideoEndAdResponse.class);
        }

        public EMRequest getStripeAd(String videoId, String count, String type) {
            return request("/ad/stripe", params("video_id", videoId, "count", count, "type", type),
                    videoEvent(26, null), VideoStripeAdResponse.class);
        }

        /** "Not interested" in a video. */
        public EMRequest submitFeedback(String videoId, int fromType, String reason) {
            // Answers as SocialEvent 26, not as a VideoEvent, so its subscriber listens on social
            // events.
            return request("/video/feedback", params("video_id", videoId, "from", fromType, "reason", reason),
                    socialEvent(26, null), Response.class);
        }

        public EMRequest getMenu() {
            return request("/video/menu", params(), videoEvent(23, null), MenuResponse.class);
        }

        /** Uploads a video the user picked, with its title: VideoEvent 29. */
        public EMRequest uploadVideo(String title, String fileName, RequestBody video) {
            // The form body holds only title and file. The common params and their sign still
            // travel in the query string, so the file bytes are not part of the signature.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("title", title)
                    .addFormDataPart("file", fileName, video)
                    .build();
            return request("/video/upload", params(), body, videoEvent(29, null), Response.class);
        }

        public EMRequest reportPlay(String videoId, Map<String, ?> extra) {
            // extra is merged after this call's own pairs, so a key in extra overrides the same
            // key, including a common param. With no Reply, no event is posted.
            return request("/report/play", with(params("video_id", videoId), extra), null, Response.class);
        }

        public EMRequest reportWatch(int type, String restartCount, String watchTime, String duration, String videoId,
                                     int contentType, int channelId, String pvId, Map<String, ?> extra) {
            return request("/report/watch", with(params("type", type, "restart_count", restartCount,
                    "watch_time", watchTime, "duration", duration, "video_id", videoId, "content_type", contentType,
                    "channel_id", channelId, "pv_id", pvId), extra), null, Response.class);
        }
    }

    public static class AuthorApi {

        /** Follows (true) or unfollows an author: AuthorEvent 2 or 3. */
        public EMRequest thumb(String authorId, boolean follow) {
            // One endpoint serves both directions, and act "add" or "del" tells the backend which
            // one.
            return request("/home/follow", params("author_id", authorId, "act", follow ? "add" : "del"),
                    authorEvent(follow ? 2 : 3, null), Response.class);
        }

        public EMRequest getAuthorVideos(String authorId, int contentType, String lastVideoId) {
            // Always asks for page 1 with 20 items; further pages are selected by last_video_id.
            return request("/home/video", params("author_id", authorId, "content_type", contentType,
                    "last_video_id", lastVideoId, "page", 1, "page_size", 20), authorEvent(4, null),
                    VideoListResponse.class);
        }

        /** Recommended authors: AuthorEvent 7. */
        public EMRequest getRecommendAuthors() {
            return request("/home/tab", params(), authorEvent(7, null), RecommendVideoAuthorResponse.class);
        }

        /** The followed authors: paged (AuthorEvent 8) or the feed header's list (AuthorEvent 9, ext fromCache). */
        public EMRequest getFollowList(boolean paging, boolean isBroad, boolean isBroadFeed, String lastId, int page,
                                       int pageSize, boolean fromCache) {
            // channel is 0 when paging and 1 for the header list. fromCache goes back as ext only
            // for the header list, so a paged answer has a null ext.
            return request("/member/myfollows", params("last_id", lastId, "page", page, "page_size", pageSize,
                    "is_broad", isBroad ? 1 : 0, "is_broad_feed", isBroadFeed ? 1 : 0, "channel", paging ? 0 : 1),
                    authorEvent(paging ? 8 : 9, paging ? null : fromCache), FollowListResponse.class);
        }

        /** Marks a followed author's updates as seen. */
        public EMRequest clearFollowUpdate(String authorId) {
            // No Reply, so the answer is dropped. The only exception is an expired-session code,
            // which still posts EBSessionTimeOutEvent.
            return request("/member/followRead", params("author_id", authorId), null, Response.class);
        }
    }

    public static class SocialApi {

        private static final int COMMENT_PAGE_SIZE = 10;

        public EMRequest like(SocialType type, String id) {
            // The backend receives the enum constant's name in lower case, so renaming a
            // SocialType constant changes what is sent.
            return request("/social/like", params("type", type.name().toLowerCase(), "id", id),
                    socialEvent(202, null), Response.class);
        }

        public EMRequest unlike(SocialType type, String id) {
            return request("/social/unlike", params("type", type.name().toLowerCase(), "id", id),
                    socialEvent(203, null), Response.class);
        }

        public EMRequest collect(String pvId, String videoId, String albumId) {
            // collect sends pv_id and uncollect does not. They answer as SocialEvent 22 and 23.
            return request("/social/collect", params("pv_id", pvId, "video_id", videoId, "album_id", albumId),
                    socialEvent(22, null), Response.class);
        }

        public EMRequest uncollect(String videoId, String albumId) {
            return request("/social/uncollect", params("video_id", videoId, "album_id", albumId),
                    socialEvent(23, null), Response.class);
        }

        /** Reports a click on a video: SocialEvent 24. */
        public EMRequest reportClick(String from, String pvId, String channel, String videoId, Object ext) {
            return request("/report/click", params("from", from, "pv_id", pvId, "channel", channel,
                    "video_id", videoId, "ext", ext), socialEvent(24, null), Response.class);
        }

        /** Uploads a recorded voice comment of {@code seconds}: SocialEvent 32 with the seconds as ext. */
        public EMRequest uploadVoice(int seconds, String path) {
            File file = new File(path);
            // OkHttp opens the file only when it writes the body on its own thread. A missing path
            // therefore shows up later as a failed call with code -1, not as an exception here.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("duration", String.valueOf(seconds))
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/mpeg"), file))
                    .build();
            // seconds is used twice: as the duration form field sent to the backend, and as the
            // event's ext returned to the subscriber.
            return request("/comment/uploadVoice", params(), body, socialEvent(32, seconds), UploadVoiceResponse.class);
        }

        /** A page of a video's comments, newest first: SocialEvent 27 with the page as ext. */
        public EMRequest getComments(String videoId, String pvId, int page) {
            // The page is echoed as ext, so a subscriber can tell a first page from a later one
            // even when answers for both are in flight.
            return request("/comment/list", params("video_id", videoId, "pv_id", pvId, "page", page,
                    "page_size", COMMENT_PAGE_SIZE), socialEvent(27, page), CommentListResponse.class);
        }

        /** A page of the replies to a comment: SocialEvent 28 with the page as ext. */
        public EMRequest getReplies(String commentId, int page) {
            return request("/comment/replies", params("comment_id", commentId, "page", page,
                    "page_size", COMMENT_PAGE_SIZE), socialEvent(28, page), CommentListResponse.class);
        }

        /**
         * Sends a text (type 0) or voice (type 1, its seconds and uploaded url) comment on a video, or a reply when
         * {@code replyId} names a comment: SocialEvent 29 with the new comment.
         */
        public EMRequest sendComment(String videoId, String replyId, String pvId, String content, int type,
                                     int voiceSeconds, String voiceUrl) {
            // For a top-level comment replyId is null, so comment_id is left out of the query. For
            // a text comment voiceUrl is null as well, but voice_time is always sent because it is
            // an int, for example 0.
            return request("/comment/send", params("video_id", videoId, "comment_id", replyId, "pv_id", pvId,
                    "content", content, "comment_type", type, "voice_time", voiceSeconds, "voice_url", voiceUrl),
                    socialEvent(29, null), SendCommentResponse.class);
        }

        /** Likes a comment: SocialEvent 30 with the comment id as ext. */
        public EMRequest likeComment(String commentId) {
            // The comment id is returned as ext, so the subscriber receives it with the answer.
            return request("/comment/like", params("comment_id", commentId), socialEvent(30, commentId),
                    Response.class);
        }
    }

    public static class AccountApi {

        /** Sends an SMS login code to the phone: AccountEvent 1. */
        public EMRequest sendCode(String tel, String type, String captchaId, String captchaCode) {
            // A null captcha id or code is dropped from the query.
            return request("/account/sendCode", params("tel", tel, "type", type, "captcha_id", captchaId,
                    "captcha_code", captchaCode), accountEvent(1), Response.class);
        }

        /** Logs in with the phone and its SMS code: AccountEvent 2 with the user. */
        public EMRequest login(String tel, String code, String inviteCode, int type) {
            return request("/account/login", params("tel", tel, "code", code, "invite_code", inviteCode,
                    "type", type), accountEvent(2), LoginResponse.class);
        }

        /** Logs in with a carrier's one-tap token: AccountEvent 3 with the user. */
        public EMRequest loginByToken(String token, String operator) {
            // Answers as AccountEvent 3 with the same LoginResponse as login, which answers as
            // AccountEvent 2.
            return request("/account/loginByToken", params("login_token", token, "operator", operator),
                    accountEvent(3), LoginResponse.class);
        }

        /** The logged-in member's (common param "token") info, banner and menu: AccountEvent 4. */
        public EMRequest getMemberInfo() {
            // The member is identified only by the common "token" param that params adds.
            return request("/member/info", params(), accountEvent(4), MemberInfoResponse.class);
        }

        /** A guest's banner and menu: AccountEvent 5. */
        public EMRequest getGuestInfo() {
            return request("/member/menus", params(), accountEvent(5), MemberInfoResponse.class);
        }

        /** The member's watch history: AccountEvent 6. */
        public EMRequest getHistory() {
            return request("/member/history", params(), accountEvent(6), HistoryListResponse.class);
        }
    }

    /**
     * Each helper captures its event type (and ext, where it takes one) and returns a Reply, so
     * the event is created only when the answer arrives. AccountEvent gets no ext.
     */
    private static Reply accountEvent(int type) {
        return (id, success, code, msg, data) -> {
            AccountEvent event = new AccountEvent();
            event.type = type;
            event.requestId = id;
            event.success = success;
            event.code = code;
            event.msg = msg;
            event.data = data;
            return event;
        };
    }

    private static Reply videoEvent(int type, Object ext) {
        return (id, success, code, msg, data) -> {
            // VideoEvent receives type, data and ext through its builder methods, and id, success
            // and code as fields; msg is not set.
            VideoEvent event = new VideoEvent().type(type).data(data).ext(ext);
            event.requestId = id;
            event.success = success;
            event.code = code;
            return event;
        };
    }

    private static Reply authorEvent(int type, Object ext) {
        return (id, success, code, msg, data) -> {
            AuthorEvent event = new AuthorEvent();
            event.type = type;
            event.requestId = id;
            event.success = success;
            event.code = code;
            event.msg = msg;
            event.data = data;
            event.ext = ext;
            return event;
        };
    }

    private static Reply socialEvent(int type, Object ext) {
        return (id, success, code, msg, data) -> {
            SocialEvent event = new SocialEvent().type(type);
            event.requestId = id;
            event.success = success;
            event.code = code;
            event.msg = msg;
            event.data = data;
            event.ext = ext;
            return event;
        };
    }

    /** The common params, then the call's own name/value pairs (signed when the request is sent). */
    private static Map<String, Object> params(Object... pairs) {
        // Starts from a new common map and then puts the pairs in order, so a pair whose key
        // matches a common param replaces it. pairs must alternate String keys and values. An odd
        // count throws ArrayIndexOutOfBoundsException and a non-String key throws
        // ClassCastException, both on the caller's thread before anything is sent.
        Map<String, Object> params = BaseQkdHttpService.getCommonParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static Map<String, Object> with(Map<String, Object> params, Map<String, ?> extra) {
        // A null extra leaves params unchanged; otherwise its entries overwrite entries with the
        // same name.
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    private static EMRequest request(String path, Map<String, Object> params, Reply reply,
                                     Class<? extends Response> type) {
        // Without a body the request is a GET.
        return request(path, params, null, reply, type);
    }

    /** Sends the request (GET, or POST of {@code body}) and posts {@code reply}'s event when one is given. */
    private static EMRequest request(String path, Map<String, Object> params, RequestBody body, Reply reply,
                                     Class<? extends Response> type) {
        EMRequest request = new EMRequest();
        // apiHost is read on every call, so a host switch applies to the next request. HttpUrl.get
        // throws IllegalArgumentException on the caller's thread when apiHost plus path is not a
        // valid http or https URL.
        HttpUrl.Builder url = HttpUrl.get(UrlConstants.apiHost + path).newBuilder();
        // The query carries the keys in sorted order, "sign" included, with each value sent as
        // String.valueOf.
        for (Map.Entry<String, Object> param : BaseQkdHttpService.signParams(params).entrySet()) {
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        // A body makes the request a POST, but the signed parameters stay in the URL.
        if (body != null) {
            builder.post(body);
        }
        // enqueue returns immediately and its callbacks run on OkHttp's dispatcher threads, so the
        // EMRequest is returned before any answer.
        HttpConnector.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network errors, timeouts and cancellation: no answer arrived, so code -1
                // with the exception's message.
                answer(request, reply, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // try-with-resources closes the body whichever branch runs below, releasing the
                // connection.
                try (ResponseBody responseBody = response.body()) {
                    // A non-2xx status skips parsing, and an empty body makes Gson return null.
                    // Both end as code -1 with "HTTP " and the status, for example "HTTP 502", or
                    // "HTTP 200" for an empty successful reply.
                    Response data = response.isSuccessful() ? GSON.fromJson(responseBody.charStream(), type) : null;
                    if (data == null) {
                        answer(request, reply, -1, "HTTP " + response.code(), null);
                    } else {
                        // Otherwise the backend's own code and message decide the result. JSON
                        // without a code field leaves the field at its default of -1.
                        answer(request, reply, data.getCode(), data.getMessage(), data);
                    }
                } catch (RuntimeException e) {
                    // Gson reports malformed JSON and read errors as runtime exceptions. These
                    // become code -1 here instead of escaping onto OkHttp's thread.
                    answer(request, reply, -1, e.getMessage(), null);
                }
            }
        });
        return request;
    }

    private static void answer(EMRequest request, Reply reply, int code, String msg, Response data) {
        // This check runs before the Reply, so the timeout event is posted even for calls without
        // a Reply. It is also queued ahead of the call's own event on the main thread.
        if (code == CODE_SESSION_EXPIRED) {
            MAIN.post(() -> EventBus.getDefault().post(new EBSessionTimeOutEvent()));
        }
        if (reply != null) {
            // The event is built here on the OkHttp thread; only the EventBus post waits for the
            // main looper.
            Object event = reply.event(request.requestId, code == 0, code, msg, data);
            MAIN.post(() -> EventBus.getDefault().post(event));
        }
    }
}
