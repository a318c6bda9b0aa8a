/*
 * Holds remote feature switches and experiment values. Gson fills each field from the JSON key
 * named in its @SerializedName, and callers read the values through getters, a few setters and
 * boolean helpers. Most switches are ints, but the helpers do not all test the same way: some need
 * exactly 1, some need 0, some accept any positive number or either of two values. Callers should
 * use the helper where one exists rather than compare the raw int themselves. A field with an
 * initializer keeps that default when its key is absent, because Gson calls the implicit
 * no-argument constructor before filling the keys it finds. Object-typed fields without an
 * initializer stay null in that case.
 */
package com.selvirel.sdk.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Instances are mutable and have no synchronization. The setters let a caller overwrite a parsed
 * value in place, so every later reader sees the new value.
 */
public class AbTestConfig implements Serializable{
    /**
     * Parsing is tied to the key string in each annotation, not to the Java field name. A field
     * can be renamed freely, but editing a key string stops that value from loading, and the field
     * then keeps its default.
     */
    @SerializedName("auto_play_after_lock")
    private int autoPlayAfterLock;
    @SerializedName("auto_play_v2")
    private int autoPlayV2;
    @SerializedName("detail_feed_insert")
    private int detailFeedInsert = -1;
    @SerializedName("detail_auto_play_v2")
    private int detailAutoPlayV2;
    @SerializedName("auto_refresh")
    private int autoRefresh;
    @SerializedName("auto_refresh_ad")
    private int autoRefreshAd;
    @SerializedName("auto_refresh_type")
    private int autoRefreshType;
    @SerializedName("auto_scroll_play")
    private int autoScrollPlay;
    @SerializedName("feed_only_wechat")
    private int feedOnlyWechat = 1;
    @SerializedName("social_auto_play")
    private int socialVideoAutoPlay = 0;
    @SerializedName("feed_comment_style")
    private int feedCommentStyle;
    @SerializedName("follow_jump_type")
    private int followJumpType = 0;
    @SerializedName("continue_play")
    private int continuePlay;
    @SerializedName("continue_permissions")
    private String continuePermissions = "";
    @SerializedName("ad_preload_cpc_once")
    private int adPreloadCpcOnce;
    @SerializedName("feed_refresh_cache")
    private int feedRefreshCache;

    @SerializedName("small_video_red_dot")
    private int smallVideoRedDot;
    @SerializedName("notify_open")
    private OperationNotifyConfig notifyOpenConfig;
    @SerializedName("notify_vv")
    private OperationNotifyConfig notifyVvConfig;
    @SerializedName("notify_watch")
    private OperationNotifyConfig notifyWatchConfig;
    @SerializedName("live_guide")
    private int liveGuideValid;
    @SerializedName("live_red_dot_time_interval")
    private int liveRedDotTimeInterval;
    @SerializedName("small_auto_play")
    private int smallAutoPlay = 0;
    /**
     * Defaults to a limit of 1 when the key is absent. Nothing in this class checks its range.
     */
    @SerializedName("small_auto_play_limit")
    private int smallAutoPlayLimit = 1;
    @SerializedName("lock_screen_feed")
    private int lockScreenFeed = 0;

    /**
     * This field is null when checkin_v2 is missing, so any caller of getCheckinV2 must handle
     * null. The same applies to hotInsert, lockScreenConfig, readDestroyConfig, multiplePlay,
     * appApmConfig and loginPopup.
     */
    @SerializedName("checkin_v2")
    private CheckinV2 checkinV2;

    @SerializedName("hot_insert")
    private HotInsertConfig hotInsert;

    @SerializedName("hide_layout")
    private int hideLayout = 0; // 0 不隐藏 1 隐藏tab 2 隐藏间隔 3 全部隐藏

    @SerializedName("im_tab_text")
    private String imTabText;

    @SerializedName("is_close_notify_restart_app")
    private int isCloseNotifyRestartApp;

    @SerializedName("is_speech_v2")
    private int isSpeechV2 = 0;

    @SerializedName("is_continue_skip_share")
    private int isContinueSkipShare = 1;

    @SerializedName("is_gif_image_on")
    private int isGifImageOn;

    @SerializedName("lock_screen_time")
    private LockScreenConfig lockScreenConfig;

    @SerializedName("app_maintenance_mode")
    private int appMaintenanceMode = 0; // 1 维护模式

    @SerializedName("user_tips")
    private String hobbyConfig;

    @SerializedName("qapp_maintenance_mode")
    private int qappMaintenanceMode = 0; // 1 维护模式

    @SerializedName("is_lock_alert_on")
    private int isLockAlertOn = 0;

    @SerializedName("follow")
    private FollowConfig followConfig;

    @SerializedName("home_red_dot")
    private int homeRedDot = 0;

    @SerializedName("home_red_day")
    private int homeRedForDay = 0;

    @SerializedName("home_red_fresh")
    private int homeRedForRefresh = 0;

    @SerializedName("is_tracker_use_cache")
    private int isTrackerUseCache;

    @SerializedName("is_show_float_with_refresh")
    private int isShowFloatWithRefresh = 0;

    @SerializedName("app_icon")
    private String appIcon = "0";

    @SerializedName("is_float_notify_enable")
    private int isFloatNotifyEnable = 0;

    @SerializedName("is_use_old_app_icon_config")
    private int isUseOldAppIconConfig = 0;

    @SerializedName("app_icon_change_period")
    private int appIconChangePeriod = 1;

    @SerializedName("app_icon_change_limit")
    private int appIconChangeLimit = 1;

    @SerializedName("is_inside_increment_on")
    private int isInsideIncrementOn = 0;

    @SerializedName("is_4g_preload")
    private int is4gPreload = 1;

    @SerializedName("is_4g_fake")
    private int is4gFake = 1;

    @SerializedName("play_4g_remind")
    private int play4gRemind = 0;

    @SerializedName("small_video_danmaku_v2")
    private int smallVideoDanmakuV2 = 0;

    @SerializedName("small_video_danmaku_guide")
    private int smallVideoDanmakuGuide = 0;

    @SerializedName("is_fake_comment_enable")
    private int isFakeCommentEnable = 0;

    @SerializedName("video_detail_cache_size")
    private int videoDetailCacheSize = 0;

    @SerializedName("is_push_red_dot_enable")
    private int isPushRedDotEnable = 0;

    @SerializedName("is_really_close_push")
    private int isReallyClosePush = 0;

    @SerializedName("is_category_label_on")
    private int isCategoryLabelOn = 0;

    @SerializedName("is_offline_video_scanner")
    private int isOfflineVideoScanner = 0;

    @SerializedName("junior_mode")
    private int juniorMode = 0;

    @SerializedName("junior_mode_check_everyday")
    private int juniorModeCheckEveryday = 0;

    @SerializedName("is_lock_screen_anim_on")
    private int isLockScreenAnimOn = 1;

    @SerializedName("is_show_lock_screen_tip")
    private int isShowLockScreenTip = 0;

    @SerializedName("is_video_feed_preload")
    private int isVideoFeedPreload = 0;

    @SerializedName("screen_shot")
    private int screenShot = 0;

    @SerializedName("insert_related_video")
    private int insertRelatedVideo = -1;

    @SerializedName("insert_related_video_v2")
    private int insertRelatedVideoV2 = -1;

    @SerializedName("upload_video")
    private int uploadVideo = 0;

    @SerializedName("cpc_4g_download")
    private int cpc4gDownload = 0;

    @SerializedName("dialog_show_delay_interval")
    private int dialogShowDelayInterval = 0;

    @SerializedName("is_offline_video")
    private int isOfflineVideo = 0;

    @SerializedName("add_tab_carefully_video")
    private int addTabCarefullyVideo = 0;

    @SerializedName("is_detail_type")
    private int isDetailType = 0;

    @SerializedName("music_type")
    private int musicType = 0;

    @SerializedName("auto_continue_play_4g")
    private int autoContinuePlay4g = 0;

    @SerializedName("offline_upload_4g_remind")
    private int offlineUpload4gRemind = 1;

    @SerializedName("report_change_device_info")
    private int reportChangeDeviceInfo = 1;

    @SerializedName("is_refresh_tip_enable")
    private int isRefreshTipEnable = 0;

    @SerializedName("is_new_toast_enable")
    private int isNewToastEnable = 0;

    @SerializedName("is_dismiss_badge_after_home")
    private int isDismissBadgeAfterHome = 0;

    @SerializedName("is_video_appeal")
    private int isVideoAppeal = 0;

    @SerializedName("hook_remote_exception_type")
    private int hookRemoteExceptionType = 0;

    @SerializedName("is_live_guide_top")
    private int isLiveGuideTop = 0;

    @SerializedName("is_live_guide_bottom")
    private int isLiveGuideBottom = 0;

    @SerializedName("is_author_video_list")
    private int isSocialAuthorVideoList = 0;

    @SerializedName("is_social_ugc")
    private int isSocialUgc = 0;

    @SerializedName("is_voice_comment")
    private int isVoiceComment = 0;

    @SerializedName("is_do_qapp_keep_alive_work")
    private int isDoQappKeppAliveWork = 0;

    @SerializedName("is_checkin_write_calendar")
    private int isCheckinWriteCalendar = 0;

    @SerializedName("video_control_model")
    private int videoControlModel = 0;

    @SerializedName("is_splendid_point_enable")
    private int isSplendidPointEnable = 0;

    @SerializedName("slide_guide_time")
    private int slideGuideTime = 0;

    @SerializedName("doubel_click_guide_time")
    private int doubleClickGuideTime = 0;

    @SerializedName("read_destroy")
    private SocialReadDestroyConfig readDestroyConfig;

    @SerializedName("multiple_play")
    private MultiplePlay multiplePlay;

    @SerializedName("is_feed_next_last_play")
    private int isFeedNextLastPlay = 0;

    @SerializedName("is_next_last_ad")
    private int isNextLastAd = 0;

    @SerializedName("is_yq_live")
    private int isYqLive = 0;

    @SerializedName("is_force_live_close")
    private int isForceLiveClose = 0;

    @SerializedName("yq_live_feed")
    private int yqLiveFeed = 0;

    @SerializedName("is_im_notify_alert_enable")
    private int isImNotifyAlertEnable = 0;

    @SerializedName("is_lock_screen_stripe_ad")
    private int isLockScreenStripeAd = 0;

    @SerializedName("qtt_live_feed_type")
    private int qttLiveFeedType = 0;

    @SerializedName("is_fullscreen_new_style")
    private int isFullscreenNewStyle = 0;

    @SerializedName("is_yq_live_small_detail")
    private int isYqLiveSmallDetail = 0;

    @SerializedName("is_yq_live_video_feed")
    private int isYqLiveVideoFeed = 0;

    @SerializedName("video_feed_dislike")
    private int videoFeedDislike = 0;

    @SerializedName("tip_volume_too_small")
    private int tipVolumeTooSmall = 0;

    @SerializedName("is_perf_sdk_on")
    private int isPerfSdkOn = 1;

    @SerializedName("is_use_sp_optimizing")
    private int isUseSpOptimizing = 1;

    @SerializedName("video_load_strategy")
    private int videoPreloadStrategy = 1;

    @SerializedName("small_video_load_strategy")
    private int smallVideoPreloadStrategy = 1;

    @SerializedName("domain_back_up_count")
    private int domainBackUpCount = 3;

    @SerializedName("is_get_list")
    private int isGetAppList = 0;

    @SerializedName("login_tip")
    private LoginTipModel loginTipModel = new LoginTipModel();

    @SerializedName("app_apm_config")
    private AppApmConfig appApmConfig;

    @SerializedName("qtt_live_login_config")
    private QttLiveLoginConfig qttLiveLoginConfig = new QttLiveLoginConfig();

    @SerializedName("login_popup")
    private LoginPopup loginPopup;

    /**
     * Static fields are skipped by Gson and by Java serialization. These constants therefore add
     * no JSON keys and no serialized state.
     */
    public static final int TEXT_ONLY = 1;
    public static final int ICON_AND_TEXT = 2;
    public static final int ICON_ONLY = 0;
    public static final int SMALL_VIDEO_RED_DOT_1 = 1;
    /**
     * These four constants name the hideLayout values 0 to 3 described beside that field. Compare
     * against them rather than against bare numbers.
     */
    public static final int HIDE_LAYOUT_TAB_ONLY = 1;
    public static final int HIDE_LAYOUT_GAP_ONLY = 2;
    public static final int HIDE_LAYOUT_NO_HIDE = 0;
    public static final int HIDE_LAYOUT_TAB_AND_GAP = 3;
    public static final String HOBBY_SEX = "sex";
    public static final String HOBBY_PERFER = "perfer";

    public int getIsGifImageOn() {
        return this.isGifImageOn;
    }

    public int getIsTrackerUseCache() {
        return this.isTrackerUseCache;
    }

    public int getHideLayout() {
        return hideLayout;
    }

    public void setHideLayout(int hideLayout) {
        this.hideLayout = hideLayout;
    }

    public int getFeedOnlyWechat() {
        return feedOnlyWechat;
    }

    public void setFeedOnlyWechat(int feedOnlyWechat) {
        this.feedOnlyWechat = feedOnlyWechat;
    }

    /**
     * True only when the value is exactly 1. A value of 2 or -1 reads as false, and an absent key
     * reads as true because of the default of 1.
     */
    public boolean isFeedOnlyWechat() {
        return feedOnlyWechat == 1;
    }

    public int getContinuePlay() {
        return continuePlay;
    }

    public void setContinuePlay(int continuePlay) {
        this.continuePlay = continuePlay;
    }

    /**
     * continuePlay has no initializer, so this returns false unless the server sends 1 or
     * setContinuePlay(1) is called.
     */
    public boolean isFeedContinuePlay() {
        return continuePlay == 1;
    }

    public int getFeedRefreshCache() {
        return feedRefreshCache;
    }

    public void setFeedRefreshCache(int feedRefreshCache) {
        this.feedRefreshCache = feedRefreshCache;
    }

    public int getSmallVideoRedDot() {
        return smallVideoRedDot;
    }

    /**
     * The method shares its name with the int field; Java keeps field and method names apart. It
     * returns true only when live_guide is exactly 1.
     */
    public boolean liveGuideValid() {
        return liveGuideValid == 1;
    }

    public boolean adPreloadCpcOnce() {
        return adPreloadCpcOnce == 1;
    }

    public int getLiveRedDotTimeInterval() {
        return liveRedDotTimeInterval;
    }

    public int getLockScreenFeed() {
        return lockScreenFeed;
    }

    public void setLockScreenFeed(int lockScreenFeed) {
        this.lockScreenFeed = lockScreenFeed;
    }

    /**
     * Narrows feedCommentStyle to the three values 0, 1 and 2. Any other value falls through to 0:
     * for example 5 gives 0, -1 gives 0, and a missing key also gives 0.
     */
    public int getCommentStyle() {
        switch (feedCommentStyle) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Returns the V2 position when it is 0 or more, otherwise the older value. Examples: V2 = 3
     * and old = 5 gives 3; V2 = -1 and old = 5 gives 5; both keys absent gives -1.
     */
    public int getInsertRelatedVideo() {
        if (insertRelatedVideoV2 >= 0) {
            return insertRelatedVideoV2;
        }
        return insertRelatedVideo;
    }

    /**
     * True exactly when getInsertRelatedVideo would return a non-negative number. A value of 0
     * counts as usable; only negatives count as unset.
     */
    public boolean isInsertUsable() {
        return insertRelatedVideoV2 >= 0 || insertRelatedVideo >= 0;
    }

    public boolean isDetailInsertUsable() {
        return detailFeedInsert >= 0 || detailFeedInsert >= 1;
    }


    public int getDetailFeedInsert() {
        if (detailFeedInsert >= 0) {
            return detailFeedInsert;
        }
        return detailFeedInsert;
    }

    /**
     * Tells the caller which field getInsertRelatedVideo returned. True means the V2 value was
     * used.
     */
    public boolean isInsertV2Type() {
        return insertRelatedVideoV2 >= 0;
    }

    public int getAutoPlayV2() {
        return autoPlayV2;
    }

    public void setAutoPlayV2(int autoPlayV2) {
        this.autoPlayV2 = autoPlayV2;
    }

    public int getDetailAutoPlayV2() {
        return detailAutoPlayV2;
    }

    public boolean isSocialVideoAutoPlay() {
        return socialVideoAutoPlay == 1;
    }

    public void setDetailAutoPlayV2(int detailAutoPlayV2) {
        this.detailAutoPlayV2 = detailAutoPlayV2;
    }

    public int getSmallAutoPlay() {
        return smallAutoPlay;
    }

    public void setSmallAutoPlay(int smallAutoPlay) {
        this.smallAutoPlay = smallAutoPlay;
    }

    public String getHobbyConfig() {
        return hobbyConfig;
    }


    public int getIsSpeechV2() {
        return isSpeechV2;
    }

    public LockScreenConfig getLockScreenConfig() {
        return lockScreenConfig;
    }

    /**
     * Defaults to true when the key is absent, because the field starts at 1.
     */
    public boolean isContinueSkipShare() {
        return isContinueSkipShare == 1;
    }

    public int getSmallAutoPlayLimit() {
        return smallAutoPlayLimit;
    }

    public int getAppMaintenanceMode() {
        return appMaintenanceMode;
    }

    public String getContinuePermissions() {
        return continuePermissions;
    }

    public void setContinuePermissions(String continuePermissions) {
        this.continuePermissions = continuePermissions;
    }

    public int getIsLockAlertOn() {
        return isLockAlertOn;
    }

    public boolean isHomeRedDot() {
        return homeRedDot == 1;
    }

    /**
     * Accepts either 1 or 2 as on; 0, 3 and any other value read as off. Use getHomeRedForDay when
     * the caller needs to tell 1 from 2.
     */
    public boolean isHomeRedDotV2ForDay() {
        return homeRedForDay == 1 || homeRedForDay == 2;
    }

    /**
     * Follows the same rule as the day variant: 1 or 2 means on. The raw value is available from
     * getHomeRedForRefresh.
     */
    public boolean isHomeRedDotV2ForRefresh() {
        return homeRedForRefresh == 1 || homeRedForRefresh == 2;
    }

    public int getHomeRedForDay() {
        return homeRedForDay;
    }

    public int getHomeRedForRefresh() {
        return homeRedForRefresh;
    }

    /**
     * Returns the same auto_refresh value that isAutoRefresh tests. This class does not fix the
     * unit of the interval.
     */
    public int getAutoRefreshTimeInterval() {
        return autoRefresh;
    }

    /**
     * Any positive value turns auto refresh on. A value of 0, a negative value or an absent key
     * turns it off.
     */
    public boolean isAutoRefresh() {
        return autoRefresh > 0;
    }

    public int getAutoPlayAfterLock() {
        return autoPlayAfterLock;
    }

    public int getAutoScrollPlay() {
        return autoScrollPlay;
    }

    public int getIsCloseNotifyRestartApp() {
        return isCloseNotifyRestartApp;
    }

    public int getIsShowFloatWithRefresh() {
        return isShowFloatWithRefresh;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getIsFloatNotifyEnable() {
        return isFloatNotifyEnable;
    }

    public int getIs4gPreload() {
        return is4gPreload;
    }

    public int getIs4gFake() {
        return is4gFake;
    }

    public int getPlay4gRemind() {
        return play4gRemind;
    }

    public boolean isSmallVideoDanmakuOpen() {
        return smallVideoDanmakuV2 == 1;
    }

    public boolean isSmallVideoDanmakuGuideOpen() {
        return smallVideoDanmakuGuide == 1;
    }

    public int getIsFakeCommentEnable() {
        return isFakeCommentEnable;
    }

    public int getVideoDetailCacheSize() {
        return videoDetailCacheSize;
    }

    public int getIsUseOldAppIconConfig() {
        return isUseOldAppIconConfig;
    }

    public int getAppIconChangePeriod() {
        return appIconChangePeriod;
    }

    public int getIsPushRedDotEnable() {
        return isPushRedDotEnable;
    }

    public int getIsReallyClosePush() {
        return isReallyClosePush;
    }

    public int getIsCategoryLabelOn() {
        return isCategoryLabelOn;
    }

    public int getIsOfflineVideoScanner() {
        return isOfflineVideoScanner;
    }

    public int getAppIconChangeLimit() {
        return appIconChangeLimit;
    }

    public int getJuniorMode() {
        return juniorMode;
    }

    public int getIsLockScreenAnimOn() {
        return isLockScreenAnimOn;
    }

    /**
     * True when autoRefreshType is 0, which is also its value when the key is absent. Any non-zero
     * type makes it false.
     */
    public boolean isAutoRefreshNewUser() {
        return autoRefreshType == 0;
    }

    /**
     * Follows the same pattern as isAutoRefreshNewUser: 0 or an absent key gives true, and any
     * other value gives false.
     */
    public boolean isAutoRefreshRemoveAd() {
        return autoRefreshAd == 0;
    }

    public int getIsVideoFeedPreload() {
        return isVideoFeedPreload;
    }

    public int getScreenShot() {
        return screenShot;
    }

    public boolean isUploadVideo() {
        return uploadVideo == 1;
    }

    public int getIsShowLockScreenTip() {
        return isShowLockScreenTip;
    }

    public int getCpc4gDownload() {
        return cpc4gDownload;
    }

    public int getDialogShowDelayInterval() {
        return dialogShowDelayInterval;
    }

    public int getIsOfflineVideo() {
        return isOfflineVideo;
    }

    public int getIsDetailType() {
        return isDetailType;
    }

    public int getJuniorModeCheckEveryday() {
        return juniorModeCheckEveryday;
    }

    public int getAddTabCarefullyVideo() {
        return addTabCarefullyVideo;
    }

    public int getMusicType() {
        return musicType;
    }

    public boolean isAutoContinuePlay4g() {
        return autoContinuePlay4g == 1;
    }

    /**
     * The field defaults to 1, so this returns true unless the server explicitly sends another
     * value.
     */
    public boolean isOfflineUpload4gRemind() {
        return offlineUpload4gRemind == 1;
    }

    public HotInsertConfig getHotInsert() {
        return hotInsert;
    }

    public int getReportChangeDeviceInfo() {
        return reportChangeDeviceInfo;
    }

    public int getQappMaintenanceMode() {
        return qappMaintenanceMode;
    }

    public int getIsRefreshTipEnable() {
        return isRefreshTipEnable;
    }

    public int getIsNewToastEnable() {
        return isNewToastEnable;
    }

    public int getIsDismissBadgeAfterHome() {
        return isDismissBadgeAfterHome;
    }

    public int getIsVideoAppeal() {
        return isVideoAppeal;
    }

    public int getHookRemoteExceptionType() {
        return hookRemoteExceptionType;
    }

    public OperationNotifyConfig getNotifyVvConfig() {
        return notifyVvConfig;
    }

    public OperationNotifyConfig getNotifyOpenConfig() {
        return notifyOpenConfig;
    }

    public OperationNotifyConfig getNotifyWatchConfig() {
        return notifyWatchConfig;
    }

    public boolean isVoiceComment() {
        return isVoiceComment == 1;
    }

    public int getIsDoQappKeppAliveWork() {
        return isDoQappKeppAliveWork;
    }

    public CheckinV2 getCheckinV2() {
        return checkinV2;
    }

    public int getIsCheckinWriteCalendar() {
        return isCheckinWriteCalendar;
    }

    /**
     * Returns false for null, for an empty string and for the four-letter text "null". A tab label
     * written that way is therefore treated the same as no label at all.
     */
    public boolean isChangeImTabText() {
        return !TextUtils.isEmpty(imTabText) && !TextUtils.equals(imTabText, "null");
    }

    public MultiplePlay getMultiplePlay() {
        return multiplePlay;
    }

    public int getVideoControlModel() {
        return videoControlModel;
    }

    public int getIsSplendidPointEnable() {
        return isSplendidPointEnable;
    }

    public int getSlideGuideTime() {
        return slideGuideTime;
    }

    public int getDoubleClickGuideTime() {
        return doubleClickGuideTime;
    }

    public boolean isFeedNextLastPlay() {
        return isFeedNextLastPlay == 1;
    }

    public boolean isNextLastAd() {
        return isNextLastAd == 1;
    }

    public int getIsYqLive() {
        return isYqLive;
    }

    public int getYqLiveFeed() {
        return yqLiveFeed;
    }

    public boolean isLockScreenStripeAd() {
        return isLockScreenStripeAd == 1;
    }

    public int getIsLiveGuideTop() {
        return isLiveGuideTop;
    }

    public int getIsLiveGuideBottom() {
        return isLiveGuideBottom;
    }

    public int getQttLiveFeedType() {
        return qttLiveFeedType;
    }

    public boolean isFullscreenNewStyle() {
        return isFullscreenNewStyle == 1;
    }

    public int getIsYqLiveSmallDetail() {
        return isYqLiveSmallDetail;
    }

    public int getIsYqLiveVideoFeed() {
        return isYqLiveVideoFeed;
    }

    public int getVideoFeedDislike() {
        return videoFeedDislike;
    }

    public int getTipVolumeTooSmall() {
        return tipVolumeTooSmall;
    }

    public int getIsForceLiveClose() {
        return isForceLiveClose;
    }

    public int getIsPerfSdkOn() {
        return isPerfSdkOn;
    }

    public int getIsUseSpOptimizing() {
        return isUseSpOptimizing;
    }

    public int getVideoPreloadStrategy() {
        return videoPreloadStrategy;
    }

    public int getSmallVideoPreloadStrategy() {
        return smallVideoPreloadStrategy;
    }

    public int getDomainBackUpCount() {
        return domainBackUpCount;
    }

    public boolean isGetAppList() {
        return isGetAppList == 0;
    }

    /**
     * Only a value of exactly 1 selects the new author page. The default of 0 and any other value
     * return false.
     */
    public boolean isFollowJumpNewAuthorPage() {
        return followJumpType == 1;
    }

    public AppApmConfig getAppApmConfig() {
        return appApmConfig;
    }

    public LoginTipModel getLoginTipModel() {
        return loginTipModel;
    }

    public QttLiveLoginConfig getQttLiveLoginConfig() {
        return qttLiveLoginConfig;
    }

    public LoginPopup getLoginPopup() {
        return loginPopup;
    }

    /**
     * Returns false when the follow object was never parsed. Otherwise the decision is left
     * entirely to FollowConfig.isEnabled.
     */
    public boolean isFollowOpen() {
        if (followConfig == null) {
            return false;
        }
        return followConfig.isEnabled();
    }
}
