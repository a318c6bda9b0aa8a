package com.selvirel.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's author-info, config, push-relation and report endpoints (IAuthorService.getAuthorInfo,
 * IConfigService, IPushRequestService, DataTracker), beside {@link VideoEndpoints}, which answers the follow and
 * author-video calls. Authors and configs come from the data file ("authors", "version", "heart", "cold_start",
 * "popups", "quit_popup"); push relations are kept from what clients send. API calls must carry a valid "sign"
 * (MD5 of the sorted params).
 */
public class ConfigAndAuthorEndpoints {

    /** Push relations by register id: keyname, status, alias, tag_values... as last sent. */
    public final Map<String, JsonObject> relations = new ConcurrentHashMap<>();

    private final JsonObject data;

    private ConfigAndAuthorEndpoints(JsonObject data) {
        this.data = data;
    }

    public static ConfigAndAuthorEndpoints install(BackendStandIn standIn) {
        ConfigAndAuthorEndpoints e = new ConfigAndAuthorEndpoints(standIn.data);
        standIn.on("/home/info", signed(call -> e.author(call.param("author_id"))))
                .on("/app/checkAppVersion", signed(call -> e.data.get("version")))
                .on("/report/applist", signed(call -> null))
                .on("/report/shot", signed(call -> null))
                .on("/app/coldStart", signed(call -> e.data.get("cold_start")))
                .on("/heart/getHeart", signed(call -> e.data.get("heart")))
                .on("/popup/get", signed(call -> e.section("popups", call.param("position"))))
                .on("/popup/getQuit", signed(call -> e.data.get("quit_popup")))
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

    private Object author(String id) {
        for (JsonElement author : data.getAsJsonArray("authors")) {
            if (author.getAsJsonObject().get("id").getAsString().equals(id)) {
                return author;
            }
        }
        return new BackendStandIn.Failure(VideoEndpoints.NOT_FOUND, "no such author");
    }

    /** A part of a data section, or null (no data) when the file has none. */
    private JsonElement section(String name, String key) {
        return data.has(name) ? data.getAsJsonObject(name).get(key) : null;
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
