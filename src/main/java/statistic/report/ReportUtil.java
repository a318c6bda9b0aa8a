/*
 * Each public method passes one ReportInfo, turned into a string map by toMap, to
 * StatisticsUtil.track with CMD_EVENT and a fixed topic string, so events are batched there
 * instead of sent at once. The play_error and play_quality overloads merge the player's extra
 * values over the info's own. reportAppStart is the only method that always passes a null info.
 */
package statistic.report;

import com.selvirel.sdk.video.model.ReportInfo;

import java.util.HashMap;
import java.util.Map;

import statistic.StatisticsUtil;

/**
 * The app's analytics events. Each sends its ReportInfo under its own topic to the report endpoint.
 */
public class ReportUtil {

    /** The cmd of app events, beside the performance SDK's 10002/20002/70002. */
    public static final int CMD_EVENT = 10001;

    private static void send(String topic, ReportInfo info) {
        // A null info sends the event without a parameter map, and StatisticsUtil then gives it a
        // null action.
        StatisticsUtil.track(CMD_EVENT, topic, info == null ? null : info.toMap());
    }

    /** The event with the player's extra values (network, signal) beside the info's. */
    private static void send(String topic, ReportInfo info, Map<String, String> extra) {
        // Unlike the one-argument send, this one needs a non-null info, since its map is copied
        // first. Extra keys then overwrite equal info keys: info network=wifi with extra
        // network=4g sends 4g.
        Map<String, String> params = new HashMap<>(info.toMap());
        if (extra != null) {
            params.putAll(extra);
        }
        StatisticsUtil.track(CMD_EVENT, topic, params);
    }

    /**
     * Sent with a null info, so the event carries no parameters.
     */
    public static void reportAppStart() { send("app_start", null); }

    /**
     * Each one-line method fixes only its topic string; the topic is all that separates events, so
     * two methods must never share one unless they report the same event.
     */
    public static void reportLiveBottomGuide(ReportInfo info) { send("live_bottom_guide", info); }
    public static void reportVoiceComment(ReportInfo info) { send("voice_comment", info); }
    public static void reportLiveTopGuide(ReportInfo info) { send("live_top_guide", info); }
    /**
     * Card show and card action use separate topics, so showings and taps of the card count as
     * different events.
     */
    public static void reportCardShow(ReportInfo info) { send("card_show", info); }
    public static void reportCardAction(ReportInfo info) { send("card_action", info); }
    // the card dialog's video items: pre-show, show and exposure, as the feed reports its own items
    public static void reportCardVideoPreShow(ReportInfo info) { send("card_video_pre_show", info); }
    public static void reportCardVideoShow(ReportInfo info) { send("card_video_show", info); }
    public static void reportCardVideoExpose(ReportInfo info) { send("card_video_expose", info); }
    /**
     * The ad methods each map one stage, from request through fill, show, click and download, to
     * its own topic; a null info still sends the event, with no parameters.
     */
    public static void reportAdCacheEmpty(ReportInfo info) { send("ad_cache_empty", info); }
    public static void reportAdClick(ReportInfo info) { send("ad_click", info); }
    public static void reportAdDownload(ReportInfo info) { send("ad_download", info); }
    public static void reportAdDownloadStatus(ReportInfo info) { send("ad_download_status", info); }
    public static void reportAdError(ReportInfo info) { send("ad_error", info); }
    public static void reportAdFill(ReportInfo info) { send("ad_fill", info); }
    public static void reportAdLoadState(ReportInfo info) { send("ad_load_state", info); }
    public static void reportAdolescentDialog(ReportInfo info) { send("adolescent_dialog", info); }
    /**
     * ad_request_error and ad_request_fail are distinct topics; calling the wrong method files the
     * event under the other one.
     */
    public static void reportAdRequest(ReportInfo info) { send("ad_request", info); }
    public static void reportAdRequestError(ReportInfo info) { send("ad_request_error", info); }
    public static void reportAdRequestFail(ReportInfo info) { send("ad_request_fail", info); }
    public static void reportAdRequestSuccess(ReportInfo info) { send("ad_request_success", info); }
    public static void reportAdResponse(ReportInfo info) { send("ad_response", info); }
    public static void reportAdShow(ReportInfo info) { send("ad_show", info); }
    public static void reportApkDownload(ReportInfo info) { send("apk_download", info); }
    public static void reportApm(ReportInfo info) { send("apm", info); }
    /**
     * Author click and author follow are different topics, and reportFollow below is another
     * again, so each caller must pick the one its data belongs under.
     */
    public static void reportAuthorClick(ReportInfo info) { send("author_click", info); }
    public static void reportAuthorFollow(ReportInfo info) { send("author_follow", info); }
    public static void reportBookClick(ReportInfo info) { send("book_click", info); }
    public static void reportBookDetail(ReportInfo info) { send("book_detail", info); }
    public static void reportBookShow(ReportInfo info) { send("book_show", info); }
    public static void reportChannelVideoClick(ReportInfo info) { send("channel_video_click", info); }
    public static void reportChannelVideoShow(ReportInfo info) { send("channel_video_show", info); }
    public static void reportClick(ReportInfo info) { send("click", info); }
    public static void reportCollect(ReportInfo info) { send("collect", info); }
    /**
     * The four comment topics are separate events; nothing here links them, so any link must
     * travel in the ReportInfo fields.
     */
    public static void reportComment(ReportInfo info) { send("comment", info); }
    public static void reportCommentError(ReportInfo info) { send("comment_error", info); }
    public static void reportCommentLimit(ReportInfo info) { send("comment_limit", info); }
    public static void reportCommentResult(ReportInfo info) { send("comment_result", info); }
    public static void reportDanmakuSwitch(ReportInfo info) { send("danmaku_switch", info); }
    public static void reportDislike(ReportInfo info) { send("dislike", info); }
    public static void reportDomainRequest(ReportInfo info) { send("domain_request", info); }
    public static void reportFeedRefresh(ReportInfo info) { send("feed_refresh", info); }
    public static void reportFollow(ReportInfo info) { send("follow", info); }
    public static void reportFollowHeader(ReportInfo info) { send("follow_header", info); }
    public static void reportHobbyGather(ReportInfo info) { send("hobby_gather", info); }
    public static void reportIconChange(ReportInfo info) { send("icon_change", info); }
    public static void reportInteraction(ReportInfo info) { send("interaction", info); }
    public static void reportItemEvent(ReportInfo info) { send("item_event", info); }
    public static void reportItemType(ReportInfo info) { send("item_type", info); }
    public static void reportLike(ReportInfo info) { send("like", info); }
    public static void reportLiveGuideClick(ReportInfo info) { send("live_guide_click", info); }
    public static void reportLiveGuideShow(ReportInfo info) { send("live_guide_show", info); }
    /**
     * live_open and live_show are separate from the live_guide topics above; each call sends
     * exactly one event.
     */
    public static void reportLiveOpen(ReportInfo info) { send("live_open", info); }
    public static void reportLiveShow(ReportInfo info) { send("live_show", info); }
    public static void reportLockScreenConfig(ReportInfo info) { send("lock_screen_config", info); }
    public static void reportLockScreenDialog(ReportInfo info) { send("lock_screen_dialog", info); }
    public static void reportLogin(ReportInfo info) { send("login", info); }
    public static void reportLoginTip(ReportInfo info) { send("login_tip", info); }
    public static void reportMoreClick(ReportInfo info) { send("more_click", info); }
    public static void reportNotificationDialog(ReportInfo info) { send("notification_dialog", info); }
    public static void reportPermissionStatus(ReportInfo info) { send("permission_status", info); }
    public static void reportPersonMenu(ReportInfo info) { send("person_menu", info); }
    /**
     * Each playback milestone has its own topic, and one call sends one event, so a play that
     * passes several milestones needs one call per milestone.
     */
    public static void reportPlayEightyPercent(ReportInfo info) { send("play_eighty_percent", info); }
    public static void reportPlayEnd(ReportInfo info) { send("play_end", info); }
    public static void reportPlayerAction(ReportInfo info) { send("player_action", info); }
    public static void reportPlayError(ReportInfo info) { send("play_error", info); }
    /**
     * Uses the same play_error topic as the method above; the player's extra values are merged
     * over the info's own before sending, so info must not be null here.
     */
    public static void reportPlayError(ReportInfo info, Map<String, String> playerExt) { send("play_error", info, playerExt); }
    public static void reportPlayFourSeconds(ReportInfo info) { send("play_four_seconds", info); }
    public static void reportPlayQuality(ReportInfo info) { send("play_quality", info); }
    /**
     * The play_quality pair works like the play_error pair: one topic, sent with or without the
     * player's extra values.
     */
    public static void reportPlayQuality(ReportInfo info, Map<String, String> playerExt) { send("play_quality", info, playerExt); }
    public static void reportPlayScene(ReportInfo info) { send("play_scene", info); }
    public static void reportPlayStart(ReportInfo info) { send("play_start", info); }
    /**
     * pre_show and show are separate topics, just as card_video_pre_show and card_video_show are
     * for the card dialog's items.
     */
    public static void reportPreShow(ReportInfo info) { send("pre_show", info); }
    public static void reportPresupposeComment(ReportInfo info) { send("presuppose_comment", info); }
    public static void reportRequestConsume(ReportInfo info) { send("request_consume", info); }
    public static void reportScreenShot(ReportInfo info) { send("screen_shot", info); }
    public static void reportShare(ReportInfo info) { send("share", info); }
    public static void reportShortcutJump(ReportInfo info) { send("shortcut_jump", info); }
    public static void reportShow(ReportInfo info) { send("show", info); }
    public static void reportSpeedChange(ReportInfo info) { send("speed_change", info); }
    /**
     * The splash topics keep the ad apart from the plain image, so splash_ad_show and
     * splash_img_show are counted separately.
     */
    public static void reportSplashAdClick(ReportInfo info) { send("splash_ad_click", info); }
    public static void reportSplashAdShow(ReportInfo info) { send("splash_ad_show", info); }
    public static void reportSplashImgShow(ReportInfo info) { send("splash_img_show", info); }
    public static void reportStartupStatus(ReportInfo info) { send("startup_status", info); }
    public static void reportSubChannelClick(ReportInfo info) { send("sub_channel_click", info); }
    public static void reportSubChannelShow(ReportInfo info) { send("sub_channel_show", info); }
    /**
     * switch_result and switch_video are separate topics; a call to one does not also send the
     * other.
     */
    public static void reportSwitchResult(ReportInfo info) { send("switch_result", info); }
    public static void reportSwitchVideo(ReportInfo info) { send("switch_video", info); }
    public static void reportThumb(ReportInfo info) { send("thumb", info); }
    public static void reportToolClick(ReportInfo info) { send("tool_click", info); }
    public static void reportTopTipClick(ReportInfo info) { send("top_tip_click", info); }
    public static void reportTopTipShow(ReportInfo info) { send("top_tip_show", info); }
    /**
     * The three volume topics report a change and the too-small notice's show and dismiss as
     * independent events; each call adds one event to the batch in StatisticsUtil.
     */
    public static void reportVolumeChange(ReportInfo info) { send("volume_change", info); }
    public static void reportVolumeTooSmallDismiss(ReportInfo info) { send("volume_too_small_dismiss", info); }
    public static void reportVolumeTooSmallShow(ReportInfo info) { send("volume_too_small_show", info); }
}
