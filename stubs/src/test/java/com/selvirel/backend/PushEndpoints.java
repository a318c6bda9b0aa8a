package com.selvirel.backend;

import com.google.gson.JsonObject;

/**
 * Stands in for the push server's relation endpoints on {@link BackendStandIn}: registering a push token,
 * binding an alias to it and resetting its tags. What was sent is kept in data "push"."relations" by token;
 * data "push"."fail_first" makes that many first calls fail (for retries).
 */
public class PushEndpoints {

    public static final String OPEN = "/v1/relationRegister/open";
    public static final String ALIAS = "/v1/relationAlias/bind";
    public static final String TAGS = "/v1/relationTag/reset";

    public static void install(BackendStandIn backend) {
        for (String path : new String[]{OPEN, ALIAS, TAGS}) {
            backend.on(path, call -> answer(backend.data, call));
        }
    }

    private static synchronized Object answer(JsonObject data, BackendStandIn.Call call) {
        if (!data.has("push")) {
            data.add("push", new JsonObject());
        }
        JsonObject push = data.getAsJsonObject("push");
        int failFirst = push.has("fail_first") ? push.get("fail_first").getAsInt() : 0;
        if (failFirst > 0) {
            push.addProperty("fail_first", failFirst - 1);
            return new BackendStandIn.Failure(503, "busy");
        }
        JsonObject sent = call.json();
        if (!push.has("relations")) {
            push.add("relations", new JsonObject());
        }
        JsonObject relations = push.getAsJsonObject("relations");
        String register = sent.get("register").getAsString();
        JsonObject relation = relations.has(register) ? relations.getAsJsonObject(register) : new JsonObject();
        for (String key : sent.keySet()) {
            relation.add(key, sent.get(key));
        }
        relations.add(register, relation);
        return null;
    }
}
