package com.selvirel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's author, config, push-relation and report endpoints (IAuthorService, IConfigService,
 * IPushRequestService, DataTracker), installed on a {@link BackendStandIn}. Authors, videos and configs come from the data file; follows, read marks and
 * push relations are kept from what clients send. API calls must carry a valid "sign" (MD5 of the sorted params).
 */
public class ConfigAndAuthorEndpoints {

    public final Set<String> follows = new LinkedHashSet<>();
    public final Set<String> readAuthors = ConcurrentHashMap.newKeySet();
    /** Push relations by register id: keyname, status, alias, tag_values... as last sent. */
    public final Map<String, JsonObject> relations = new ConcurrentHashMap<>();

    private final JsonObject data;

    private ConfigAndAuthorEndpoints(JsonObject data) {
        this.data = data;
    }

    public static ConfigAndAuthorEndpoints install(BackendStandIn standIn) {
        ConfigAndAuthorEndpoints e = new ConfigAndAuthorEndpoints(standIn.data);
        standIn.on("/home/info", signed(call -> e.author(call.param("author_id"))))
                .on("/home/follow", signed(e::follow))
                .on("/socext/follow", signed(e::follow))
                .on("/home/video", signed(e::authorVideos))
                .on("/home/tab", signed(call -> e.recommendedAuthors()))
                .on("/member/myfollows", signed(e::myFollows))
                .on("/member/followRead", signed(e::markRead))
                .on("/app/checkAppVersion", signed(call -> e.data.get("version")))
                .on("/report/applist", signed(call -> null))
                .on("/report/shot", signed(call -> null))
                .on("/app/coldStart", signed(call -> e.data.get("cold_start")))
                .on("/heart/getHeart", signed(call -> e.data.get("heart")))
                .on("/popup/get", signed(call -> e.section("popups", call.param("position"))))
                .on("/popup/getQuit", signed(call -> e.data.get("quit_popup")))
                .on("/app/getAdConfig", signed(call -> e.adConfig()))
                .on("/config/base", signed(call -> new JsonObject()))
                .on("/report/track", call -> null)
                .on("/v1/relationRegister/open", e::relation)
                .on("/v1/relationAlias/bind", e::relation)
                .on("/v1/relationTag/reset", e::relation);
        return e;
    }

    private static BackendStandIn.Endpoint signed(BackendStandIn.Endpoint endpoint) {
        return call -> {
            TreeMap<String, String> sorted = new TreeMap<>(call.params);
            String sign = sorted.remove("sign");
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, md5)).equals(sign)) {
                return new BackendStandIn.Failure(-2, "bad sign");
            }
            return endpoint.answer(call);
        };
    }

    private JsonObject author(String id) {
        for (JsonElement element : data.getAsJsonArray("authors")) {
            JsonObject author = element.getAsJsonObject();
            if (author.get("id").getAsString().equals(id)) {
                JsonObject copy = author.deepCopy();
                copy.addProperty("has_follow", follows.contains(id) ? 1 : 2);
                if (readAuthors.contains(id)) {
                    copy.addProperty("has_update", 0);
                }
                return copy;
            }
        }
        return null;
    }

    /** A part of a data section, or null (no data) when the file has none. */
    private JsonElement section(String name, String key) {
        return data.has(name) ? data.getAsJsonObject(name).get(key) : null;
    }

    private Object markRead(BackendStandIn.Call call) {
        readAuthors.add(call.param("author_id"));
        return null;
    }

    private Object follow(BackendStandIn.Call call) {
        String id = call.param("author_id");
        if (author(id) == null) {
            return new BackendStandIn.Failure(-1, "no such author");
        }
        synchronized (follows) {
            if ("add".equals(call.param("act"))) {
                follows.add(id);
            } else {
                follows.remove(id);
            }
        }
        return null;
    }

    /** The author's videos after last_video_id, page_size at a time. */
    private JsonObject authorVideos(BackendStandIn.Call call) {
        String id = call.param("author_id");
        String last = call.param("last_video_id");
        int size = call.intParam("page_size", 20);
        JsonArray items = new JsonArray();
        boolean started = last == null || last.isEmpty();
        int remaining = 0;
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (!video.get("author_id").getAsString().equals(id)) {
                continue;
            }
            if (!started) {
                started = video.get("id").getAsString().equals(last);
            } else if (items.size() < size) {
                items.add(video);
            } else {
                remaining++;
            }
        }
        return page(items, "items", call.intParam("page", 1), size, remaining > 0);
    }

    private JsonObject recommendedAuthors() {
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("authors")) {
            String id = element.getAsJsonObject().get("id").getAsString();
            if (!follows.contains(id)) {
                items.add(author(id));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("item", items);
        return answer;
    }

    /** The followed authors, newest follow last; paged when page and page_size are given. */
    private JsonObject myFollows(BackendStandIn.Call call) {
        JsonArray all = new JsonArray();
        synchronized (follows) {
            for (String id : follows) {
                all.add(author(id));
            }
        }
        int page = call.intParam("page", 0);
        int size = call.intParam("page_size", 0);
        if (page <= 0 || size <= 0) {
            return page(all, "items", 1, all.size(), false);
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        return page(items, "items", page, size, page * size < all.size());
    }

    private static JsonObject page(JsonArray items, String name, int page, int size, boolean hasMore) {
        JsonObject pager = new JsonObject();
        pager.addProperty("current_page", page);
        pager.addProperty("page_size", size);
        pager.addProperty("has_more", hasMore ? 1 : 0);
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        answer.add("pager", pager);
        return answer;
    }

    private JsonObject adConfig() {
        JsonObject answer = new JsonObject();
        answer.add("ad_config", data.getAsJsonObject("cold_start").get("ad_config"));
        return answer;
    }

    /** Keeps what a push relation call sends, merged by register id. */
    private Object relation(BackendStandIn.Call call) {
        JsonObject body = call.json();
        JsonObject relation = relations.computeIfAbsent(body.get("register").getAsString(), k -> new JsonObject());
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            relation.add(entry.getKey(), entry.getValue());
        }
        return null;
    }
}
