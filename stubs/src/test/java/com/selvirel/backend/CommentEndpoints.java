package com.selvirel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the backend's comment endpoints: a video's comments and a comment's replies, newest first and in
 * pages, seeded from the data file ("comments" per video id, each comment with its "replies"); a logged-in user's
 * (token) comment or reply is kept and comes first; a like adds one to the count, once per user.
 */
public class CommentEndpoints {

    static final int NOT_FOUND = 404;
    static final int NOT_LOGGED_IN = -2205;
    static final int EMPTY = -8003;

    private final Map<String, List<JsonObject>> byVideo = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> replies = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public static void install(BackendStandIn server) {
        CommentEndpoints c = new CommentEndpoints();
        JsonObject seed = server.data.has("comments") ? server.data.getAsJsonObject("comments") : new JsonObject();
        for (Map.Entry<String, JsonElement> video : seed.entrySet()) {
            for (JsonElement element : video.getValue().getAsJsonArray()) {
                JsonObject comment = element.getAsJsonObject().deepCopy();
                JsonElement seededReplies = comment.remove("replies");
                c.list(c.byVideo, video.getKey()).add(comment);
                for (JsonElement reply : seededReplies == null ? new JsonArray() : seededReplies.getAsJsonArray()) {
                    c.list(c.replies, comment.get("id").getAsString()).add(reply.getAsJsonObject());
                }
            }
        }
        server.on("/comment/list", call -> c.page(call, c.list(c.byVideo, call.param("video_id"))))
                .on("/comment/replies", call -> c.find(call.param("comment_id")) == null
                        ? new BackendStandIn.Failure(NOT_FOUND, "no such comment")
                        : c.page(call, c.list(c.replies, call.param("comment_id"))))
                .on("/comment/send", c::send)
                .on("/comment/like", c::like);
    }

    private Object like(BackendStandIn.Call call) {
        String id = call.param("comment_id");
        String token = call.param("token");
        if (token == null || token.isEmpty()) {
            return new BackendStandIn.Failure(NOT_LOGGED_IN, "请先登录");
        }
        if (find(id) == null) {
            return new BackendStandIn.Failure(NOT_FOUND, "no such comment");
        }
        likes.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet()).add(token);
        return null;
    }

    private Object send(BackendStandIn.Call call) {
        String token = call.param("token");
        if (token == null || token.isEmpty()) {
            return new BackendStandIn.Failure(NOT_LOGGED_IN, "请先登录");
        }
        String content = call.param("content");
        boolean voice = "1".equals(call.param("comment_type"));
        if (voice ? call.param("voice_url") == null : content == null || content.trim().isEmpty()) {
            return new BackendStandIn.Failure(EMPTY, "评论内容不能为空");
        }
        String replyTo = call.param("comment_id");
        if (replyTo != null && find(replyTo) == null) {
            return new BackendStandIn.Failure(NOT_FOUND, "no such comment");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "s" + ids.incrementAndGet());
        comment.addProperty("nickname", "用户" + token.substring(0, Math.min(4, token.length())));
        comment.addProperty("content", voice ? null : content);
        comment.addProperty("comment_type", voice ? 1 : 0);
        if (voice) {
            comment.addProperty("voice_time", call.intParam("voice_time", 0));
            comment.addProperty("voice_url", call.param("voice_url"));
        }
        comment.addProperty("like_num", 0);
        list(replyTo == null ? byVideo : replies, replyTo == null ? call.param("video_id") : replyTo).add(0, comment);
        JsonObject answer = new JsonObject();
        answer.add("comment", comment);
        return answer;
    }

    /** One page of {@code all}, each comment with its likes as the caller sees them. */
    private JsonObject page(BackendStandIn.Call call, List<JsonObject> all) {
        Set<String> none = ConcurrentHashMap.newKeySet();
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject comment : all) {
            JsonObject copy = comment.deepCopy();
            Set<String> likers = likes.getOrDefault(copy.get("id").getAsString(), none);
            copy.addProperty("like_num", copy.get("like_num").getAsInt() + likers.size());
            copy.addProperty("has_like", call.param("token") != null && likers.contains(call.param("token")) ? 1 : 0);
            seen.add(copy);
        }
        return VideoEndpoints.page(seen, call.intParam("page", 1), call.intParam("page_size", 10), "comments");
    }

    private JsonObject find(String id) {
        for (Map<String, List<JsonObject>> lists : Arrays.asList(byVideo, replies)) {
            for (List<JsonObject> comments : lists.values()) {
                for (JsonObject comment : comments) {
                    if (comment.get("id").getAsString().equals(id)) {
                        return comment;
                    }
                }
            }
        }
        return null;
    }

    private List<JsonObject> list(Map<String, List<JsonObject>> lists, String key) {
        return lists.computeIfAbsent(key == null ? "" : key, k -> new CopyOnWriteArrayList<>());
    }
}
