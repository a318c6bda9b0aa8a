package com.selvirel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the backend's video, album, ad slot, social, report, author and ad-config endpoints that QkdApi
 * calls: channels, videos and authors come from the data file ("channels", "videos" per channel id, "authors",
 * "ad_config", the ad items "end_ad" and "stripe_ad" of a played video; the small-video feed is channel -9999); likes, collects and follows are kept and shown in later answers
 * (a video's own author object gets has_follow). Unknown ids fail with code 404. A channel's list is served as a
 * recommendation server does: a refresh (op 2) from the channel's start, a load-more (op 1) what follows what it
 * served that channel last, until the channel is exhausted.
 */
public class VideoEndpoints {

    static final int NOT_FOUND = 404;
    static final int NO_MORE = 4001;
    private static final int PAGE_SIZE = 10;

    private final BackendStandIn server;
    private final Set<String> liked = ConcurrentHashMap.newKeySet();
    private final Set<String> collected = ConcurrentHashMap.newKeySet();
    private final Set<String> collectedAlbums = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> followed = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> served = new ConcurrentHashMap<>(); // channel -> how many it has served

    private VideoEndpoints(BackendStandIn server) {
        this.server = server;
    }

    public static void install(BackendStandIn server) {
        VideoEndpoints v = new VideoEndpoints(server);
        JsonObject data = server.data;
        server.on("/video/menu", call -> data.get("channels"))
                .on("/video/list", v::list)
                .on("/video/related", call -> v.around(call, call.intParam("page", 1), call.intParam("page_size", PAGE_SIZE)))
                .on("/video/recommend", call -> v.around(call, 1, call.intParam("count", PAGE_SIZE)))
                .on("/video/insert", call -> v.around(call, 1, call.intParam("count", PAGE_SIZE)))
                .on("/video/hotInsert", call -> v.around(call, call.intParam("page", 1), PAGE_SIZE))
                .on("/video/feedback", call -> found(v.find(call.param("video_id")), null))
                .on("/album/detail", call -> {
                    JsonObject video = v.find(call.param("video_id"));
                    return found(video, video);
                })
                .on("/album/hot", call -> {
                    JsonObject page = page(v.channel(2001), call.intParam("page", 1), PAGE_SIZE, "hot");
                    return page.getAsJsonArray("items").size() == 0 ? new BackendStandIn.Failure(NO_MORE, "no more") : page;
                })
                .on("/ad/end", call -> one("video_end_ad", data.get("end_ad")))
                .on("/ad/stripe", call -> one("video_stripe_ad", data.get("stripe_ad")))
                .on("/report/play", call -> null)
                .on("/report/watch", call -> null)
                .on("/report/click", call -> null)
                .on("/social/like", call -> v.mark(v.liked, call.param("id"), call.param("id"), true))
                .on("/social/unlike", call -> v.mark(v.liked, call.param("id"), call.param("id"), false))
                .on("/social/collect", call -> v.collect(call, true))
                .on("/social/uncollect", call -> v.collect(call, false))
                .on("/video/upload", call -> call.body.contains("filename=")
                        ? one("id", "u" + server.calls("/video/upload").size())
                        : new BackendStandIn.Failure(400, "no video file"))
                .on("/comment/uploadVoice", call -> call.body.contains("filename=")
                        ? one("url", server.host() + "/voice/" + server.calls("/comment/uploadVoice").size() + ".mp3")
                        : new BackendStandIn.Failure(400, "no voice file"))
                .on("/home/follow", v::follow)
                .on("/home/video", call -> page(v.byAuthor(call.param("author_id")), call.intParam("page", 1),
                        call.intParam("page_size", PAGE_SIZE), "author"))
                .on("/home/tab", call -> one("item", v.authors(false)))
                .on("/member/myfollows", call -> call.intParam("channel", 0) == 1 ? one("items", v.authors(true))
                        : page(v.authors(true), call.intParam("page", 1), call.intParam("page_size", PAGE_SIZE), ""))
                .on("/member/followRead", call -> null)
                .on("/app/getAdConfig", call -> one("ad_config", data.get("ad_config")));
    }

    private Object list(BackendStandIn.Call call) {
        int channelId = call.intParam("channel_id", 0);
        String title = call.param("title");
        for (JsonElement channel : server.data.getAsJsonArray("channels")) {
            if (title != null && title.equals(channel.getAsJsonObject().get("title").getAsString())) {
                channelId = channel.getAsJsonObject().get("id").getAsInt();
            }
        }
        if (!server.data.getAsJsonObject("videos").has(String.valueOf(channelId))) {
            return new BackendStandIn.Failure(NOT_FOUND, "no such channel");
        }
        int size = call.intParam("page_size", PAGE_SIZE);
        int from = call.intParam("op", 2) == 1 ? served.getOrDefault(channelId, 0) : 0;
        served.put(channelId, from + size);
        return slice(channel(channelId), from, size, call.intParam("page", 1), "ch" + channelId);
    }

    /** The other videos of the channel that holds the call's video_id. */
    private Object around(BackendStandIn.Call call, int page, int size) {
        String id = call.param("video_id");
        for (Map.Entry<String, JsonElement> channel : server.data.getAsJsonObject("videos").entrySet()) {
            List<JsonObject> others = channel(Integer.parseInt(channel.getKey()));
            if (others.removeIf(video -> video.get("id").getAsString().equals(id))) {
                return page(others, page, size, "ch" + channel.getKey());
            }
        }
        return new BackendStandIn.Failure(NOT_FOUND, "no such video");
    }

    private Object collect(BackendStandIn.Call call, boolean add) {
        String video = call.param("video_id");
        String album = call.param("album_id");
        return album == null ? mark(collected, video, video, add) : mark(collectedAlbums, video, album, add);
    }

    /** Adds {@code key} to (or removes it from) {@code set} when {@code videoId} names a video. */
    private Object mark(Set<String> set, String videoId, String key, boolean add) {
        JsonObject video = find(videoId);
        if (video != null && add) {
            set.add(key);
        } else if (video != null) {
            set.remove(key);
        }
        return found(video, null);
    }

    private static Object found(JsonObject video, Object answer) {
        return video == null ? new BackendStandIn.Failure(NOT_FOUND, "no such video") : answer;
    }

    private Object follow(BackendStandIn.Call call) {
        String id = call.param("author_id");
        for (JsonElement author : server.data.getAsJsonArray("authors")) {
            if (author.getAsJsonObject().get("id").getAsString().equals(id)) {
                if ("add".equals(call.param("act"))) {
                    followed.put(id, author.getAsJsonObject());
                } else {
                    followed.remove(id);
                }
                return null;
            }
        }
        return new BackendStandIn.Failure(NOT_FOUND, "no such author");
    }

    private List<JsonObject> authors(boolean following) {
        List<JsonObject> authors = new ArrayList<>();
        for (JsonElement author : server.data.getAsJsonArray("authors")) {
            if (followed.containsKey(author.getAsJsonObject().get("id").getAsString()) == following) {
                JsonObject copy = author.getAsJsonObject().deepCopy();
                copy.addProperty("has_follow", following ? 1 : 2);
                authors.add(copy);
            }
        }
        return authors;
    }

    /** A channel's videos as clients see them now: with their likes and collects. */
    private List<JsonObject> channel(int channelId) {
        List<JsonObject> videos = new ArrayList<>();
        JsonArray stored = server.data.getAsJsonObject("videos").getAsJsonArray(String.valueOf(channelId));
        for (JsonElement element : stored == null ? new JsonArray() : stored) {
            JsonObject video = element.getAsJsonObject().deepCopy();
            String id = video.get("id").getAsString();
            count(video, "has_thumbs", "thumbs_num", liked.contains(id));
            count(video, "has_like", "likes_num", collected.contains(id));
            video.addProperty("album_has_favorite", video.has("album_id")
                    && collectedAlbums.contains(video.get("album_id").getAsString()) ? 1 : 0);
            if (video.has("author")) {
                String author = video.getAsJsonObject("author").get("id").getAsString();
                video.addProperty("has_follow", followed.containsKey(author) ? "1" : "2");
            }
            videos.add(video);
        }
        return videos;
    }

    private static void count(JsonObject video, String flag, String number, boolean on) {
        video.addProperty(flag, on ? 1 : 0);
        video.addProperty(number, String.valueOf(Integer.parseInt(video.get(number).getAsString()) + (on ? 1 : 0)));
    }

    private JsonObject find(String id) {
        for (Map.Entry<String, JsonElement> channel : server.data.getAsJsonObject("videos").entrySet()) {
            for (JsonObject video : channel(Integer.parseInt(channel.getKey()))) {
                if (video.get("id").getAsString().equals(id)) {
                    return video;
                }
            }
        }
        return null;
    }

    private List<JsonObject> byAuthor(String authorId) {
        List<JsonObject> videos = new ArrayList<>();
        for (String channel : server.data.getAsJsonObject("videos").keySet()) {
            for (JsonObject video : channel(Integer.parseInt(channel))) {
                if (video.has("author_id") && video.get("author_id").getAsString().equals(authorId)) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    /** One page of {@code all} as a VideoListModel: {"items": [...], "pager": {...}}. */
    static JsonObject page(List<JsonObject> all, int page, int size, String pvId) {
        return slice(all, Math.max(page - 1, 0) * size, size, page, pvId);
    }

    /** {@code size} items of {@code all} from {@code from} on, as the page numbered {@code page}. */
    private static JsonObject slice(List<JsonObject> all, int from, int size, int page, String pvId) {
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            items.add(all.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("pv_id", pvId);
        pager.addProperty("current_page", page);
        pager.addProperty("page_size", size);
        pager.addProperty("has_more", from + size < all.size() ? 1 : 0);
        pager.addProperty("total", all.size());
        JsonObject model = one("pager", pager);
        model.add("items", items);
        return model;
    }

    private static JsonObject one(String name, Object value) {
        JsonObject object = new JsonObject();
        object.add(name, BackendStandIn.GSON.toJsonTree(value));
        return object;
    }
}
