/*
 * Reports analytics events: newCmdEvent starts a builder, the fluent setters fill in cmd, action,
 * app, topic and extra fields, and track turns them into one JSON object and POSTs it to
 * UrlConstants.apiHost plus "/report/track". Sending is asynchronous, and the caller learns
 * nothing of the outcome; a failure is only logged under the DataTracker tag.
 */
package com.norvarel.platform.datatracker;

import android.util.Log;

import com.selvirel.sdk.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Analytics tracker: a cmd event is sent as JSON by POST to the backend's report endpoint.
 */
public class DataTracker {

    private static final String TAG = "DataTracker";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by every event, so all reports go through its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static CmdEventBuilder newCmdEvent() {
        return new CmdEventBuilder();
    }

    public static class CmdEventBuilder {

        private int cmd;
        private String action;
        private String app;
        private String topic;
        private Map<String, ?> map;

        public CmdEventBuilder cmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public CmdEventBuilder action(String action) {
            this.action = action;
            return this;
        }

        public CmdEventBuilder app(String app) {
            this.app = app;
            return this;
        }

        public CmdEventBuilder topic(String topic) {
            this.topic = topic;
            return this;
        }

        public CmdEventBuilder map(Map<String, ?> map) {
            this.map = map;
            return this;
        }

        /** Sends the event on OkHttp's own threads. */
        public void track() {
            // The extra fields go in first and the four fixed keys after, so a map entry named
            // cmd, action, app or topic is overwritten. A null map gives an empty object. org.json
            // drops a key whose put value is null, so an unset action, app or topic is left out,
            // while cmd defaults to 0.
            JSONObject body = new JSONObject(map == null ? new HashMap<>() : map);
            try {
                body.put("cmd", cmd).put("action", action).put("app", app).put("topic", topic);
            } catch (JSONException e) {
                Log.w(TAG, "bad event", e);
                return;
            }
            Request request = new Request.Builder().url(UrlConstants.apiHost + "/report/track")
                    .post(RequestBody.create(JSON, body.toString())).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "track failed", e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is not read; closing the response releases its connection.
                    response.close();
                }
            });
        }
    }
}
