/*
 * Keeps up to 50 watched video ids with their content types in an insertion-ordered map that is
 * loaded lazily from preferences, where the list is stored newest first. addHistory moves a video
 * to the newest end unless it was already added in the current session, then trims the oldest
 * entries. resetSession clears the session set, and save writes the map back only when something
 * has changed.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The watch history: the last videos played, newest first, as {"id", "content_type"} items in preferences.
 * A video counts once per list session (a refresh starts a new one); save() writes the changes.
 */
public class VideoHistoryManager {

    private static final String KEY_HISTORY = "key_video_history";
    private static final int MAX_SIZE = 50;
    private static final VideoHistoryManager INSTANCE = new VideoHistoryManager();

    /**
     * Null until the first addHistory loads it; the last key is the newest.
     */
    private Map<String, String> history; // id -> content type, oldest first
    private final Set<String> sessionIds = new HashSet<>();
    private boolean dirty;

    public static VideoHistoryManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addHistory(VideoItemModel model) {
        // sessionIds.add returns false for an id already seen in this session, so a repeat leaves
        // the order unchanged.
        if (model == null || TextUtils.isEmpty(model.getId()) || !sessionIds.add(model.getId())) {
            return;
        }
        load();
        // Removing first moves a re-watched id to the end; a put alone would keep its old position
        // in a LinkedHashMap.
        history.remove(model.getId());
        history.put(model.getId(), model.getContentType());
        // The first key is the oldest, e.g. a 51st entry drops one.
        while (history.size() > MAX_SIZE) {
            history.remove(history.keySet().iterator().next());
        }
        dirty = true;
    }

    public synchronized void resetSession() {
        sessionIds.clear();
    }

    public synchronized void save() {
        if (!dirty) {
            return;
        }
        List<String> ids = new ArrayList<>(history.keySet());
        JSONArray array = new JSONArray();
        try {
            // Written in reverse, so the stored array is newest first.
            for (int i = ids.size() - 1; i >= 0; i--) {
                array.put(new JSONObject().put("id", ids.get(i)).put("content_type", history.get(ids.get(i))));
            }
        } catch (JSONException e) {
            return;
        }
        SpUtil.put(KEY_HISTORY, array.toString());
        dirty = false;
    }

    private void load() {
        if (history != null) {
            return;
        }
        history = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(SpUtil.get(KEY_HISTORY, "[]"));
            // Read in reverse to rebuild oldest-first order; a bad entry stops loading but keeps
            // the entries read so far.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject item = array.getJSONObject(i);
                history.put(item.getString("id"), item.optString("content_type", null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
