/*
 * Collects the key-value pairs of one analytics report in a LinkedHashMap, so toMap returns them
 * in the order they were first set. Each public setter binds one field to a fixed snake_case
 * report key and delegates to put. Setters return this so calls chain, e.g.
 * newInstance().setAction("click").setPvId(id). Setting a key again replaces its value but keeps
 * its original position.
 */
package com.selvirel.sdk.video.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one analytics report, by their report key; the fluent setters fill it, a null value clears the key.
 */
public class ReportInfo {

    /**
     * Never holds a null value, because put removes the key instead of storing null.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Returns a fresh, empty instance. Setters change the report in place, so each report needs
     * its own instance.
     */
    public static ReportInfo newInstance() {
        return new ReportInfo();
    }

    /**
     * Shared writer behind every setter: null removes the key, and any other value inserts or
     * overwrites it. Example: setTitle("a") followed by setTitle(null) leaves no "title" entry,
     * and toMap omits it.
     */
    private ReportInfo put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public String getAction() {
        // Null both when no action was ever set and when it was cleared with null.
        return params.get("action");
    }

    /** A copy of the parameters set, by report key. */
    public Map<String, String> toMap() {
        // Returns a new map on each call. Changing the result does not touch this report, and
        // later setters do not change a copy already taken.
        return new LinkedHashMap<>(params);
    }


    /**
     * Each setter below sends its parameter to the matching snake_case key. Values are strings, so
     * numbers must be converted by the caller first.
     */
    public ReportInfo setActId(String actId) { return put("act_id", actId); }
    /**
     * "action" is the only key that can also be read back, through getAction.
     */
    public ReportInfo setAction(String action) { return put("action", action); }
    public ReportInfo setAlbumId(String albumId) { return put("album_id", albumId); }
    public ReportInfo setAlgorithmId(String algorithmId) { return put("algorithm_id", algorithmId); }
    public ReportInfo setAnchorId(String anchorId) { return put("anchor_id", anchorId); }
    public ReportInfo setAuthorId(String authorId) { return put("author_id", authorId); }
    public ReportInfo setAvchw(String avchw) { return put("avchw", avchw); }
    public ReportInfo setBlockNum(String blockNum) { return put("block_num", blockNum); }
    public ReportInfo setBlockTime(String blockTime) { return put("block_time", blockTime); }
    public ReportInfo setBookId(String bookId) { return put("book_id", bookId); }
    public ReportInfo setBrush(String brush) { return put("brush", brush); }
    public ReportInfo setCardId(String cardId) { return put("card_id", cardId); }
    public ReportInfo setCategoryId(String categoryId) { return put("category_id", categoryId); }
    public ReportInfo setChannel(String channel) { return put("channel", channel); }
    public ReportInfo setClickPosition(String clickPosition) { return put("click_position", clickPosition); }
    public ReportInfo setCode(String code) { return put("code", code); }
    public ReportInfo setConnectIp(String connectIp) { return put("connect_ip", connectIp); }
    public ReportInfo setConnectTime(String connectTime) { return put("connect_time", connectTime); }
    public ReportInfo setCount(String count) { return put("count", count); }
    public ReportInfo setDirect(String direct) { return put("direct", direct); }
    public ReportInfo setDnsParser(String dnsParser) { return put("dns_parser", dnsParser); }
    public ReportInfo setDownload(String download) { return put("download", download); }
    /**
     * Durations and times are stored as plain strings. Nothing here converts units, so the caller
     * picks the unit.
     */
    public ReportInfo setDuration(String duration) { return put("duration", duration); }
    public ReportInfo setEpisode(String episode) { return put("episode", episode); }
    public ReportInfo setErrorCode(String errorCode) { return put("error_code", errorCode); }
    public ReportInfo setErrorMsg(String errorMsg) { return put("error_msg", errorMsg); }
    public ReportInfo setFirstPkgRcv(String firstPkgRcv) { return put("first_pkg_rcv", firstPkgRcv); }
    public ReportInfo setFirstVidRcv(String firstVidRcv) { return put("first_vid_rcv", firstVidRcv); }
    public ReportInfo setFirstVidRender(String firstVidRender) { return put("first_vid_render", firstVidRender); }
    public ReportInfo setFrequency(String frequency) { return put("frequency", frequency); }
    public ReportInfo setFrom(String from) { return put("from", from); }
    public ReportInfo setFromAppVersion(String fromAppVersion) { return put("from_app_version", fromAppVersion); }
    public ReportInfo setFromEx(String fromEx) { return put("from_ex", fromEx); }
    public ReportInfo setFullScreenClick(String fullScreenClick) { return put("full_screen_click", fullScreenClick); }
    /**
     * The generic "id" key is separate from "video_id", "album_id" and the other specific id keys,
     * and setting both kinds stores both.
     */
    public ReportInfo setId(String id) { return put("id", id); }
    public ReportInfo setImg(String img) { return put("img", img); }
    public ReportInfo setIsContinuePlay(String isContinuePlay) { return put("is_continue_play", isContinuePlay); }
    public ReportInfo setIsFullscreen(String isFullscreen) { return put("is_fullscreen", isFullscreen); }
    public ReportInfo setIsNotifyOpen(String isNotifyOpen) { return put("is_notify_open", isNotifyOpen); }
    public ReportInfo setIsOpen(String isOpen) { return put("is_open", isOpen); }
    public ReportInfo setIsSuccess(String isSuccess) { return put("is_success", isSuccess); }
    public ReportInfo setIsYqLive(String isYqLive) { return put("is_yq_live", isYqLive); }
    public ReportInfo setItemPosition(String itemPosition) { return put("item_position", itemPosition); }
    public ReportInfo setMenuKey(String menuKey) { return put("menu_key", menuKey); }
    public ReportInfo setMultipleInfo(String multipleInfo) { return put("multiple_info", multipleInfo); }
    public ReportInfo setName(String name) { return put("name", name); }
    public ReportInfo setNumber(String number) { return put("number", number); }
    public ReportInfo setPage(String page) { return put("page", page); }
    /**
     * Takes a string, so a Pager's int page size must be converted first, e.g. String.valueOf(20)
     * gives "20".
     */
    public ReportInfo setPageSize(String pageSize) { return put("page_size", pageSize); }
    public ReportInfo setPlace(String place) { return put("place", place); }
    public ReportInfo setPlayDuration(String playDuration) { return put("play_duration", playDuration); }
    public ReportInfo setPlayerVersion(String playerVersion) { return put("player_version", playerVersion); }
    /**
     * Three position keys exist: "position", "item_position" and "click_position". Each setter
     * writes only its own key.
     */
    public ReportInfo setPosition(String position) { return put("position", position); }
    public ReportInfo setPublisherId(String publisherId) { return put("publisher_id", publisherId); }
    /**
     * Uses the same "pv_id" name as the paging field in list replies, so a Pager's page view id
     * can be passed straight through.
     */
    public ReportInfo setPvId(String pvId) { return put("pv_id", pvId); }
    public ReportInfo setResult(String result) { return put("result", result); }
    public ReportInfo setScene(String scene) { return put("scene", scene); }
    public ReportInfo setScreenType(String screenType) { return put("screen_type", screenType); }
    public ReportInfo setSeekNum(String seekNum) { return put("seek_num", seekNum); }
    public ReportInfo setSeekTime(String seekTime) { return put("seek_time", seekTime); }
    public ReportInfo setSlotId(String slotId) { return put("slot_id", slotId); }
    public ReportInfo setSource(String source) { return put("source", source); }
    public ReportInfo setStatus(String status) { return put("status", status); }
    public ReportInfo setStyle(String style) { return put("style", style); }
    public ReportInfo setTime(String time) { return put("time", time); }
    public ReportInfo setTitle(String title) { return put("title", title); }
    public ReportInfo setTotalPage(String totalPage) { return put("total_page", totalPage); }
    public ReportInfo setType(String type) { return put("type", type); }
    public ReportInfo setUrl(String url) { return put("url", url); }
    public ReportInfo setValue(String value) { return put("value", value); }
    public ReportInfo setVideoId(String videoId) { return put("video_id", videoId); }
    public ReportInfo setVideoUrl(String videoUrl) { return put("video_url", videoUrl); }
}
