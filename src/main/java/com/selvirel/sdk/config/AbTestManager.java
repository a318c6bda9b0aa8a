/*
 * Exposes feature switches derived from one AbTestConfig, which is held in a volatile field and
 * persisted as JSON in shared preferences. setConfig writes the JSON, or an empty string for null,
 * before it swaps the in-memory copy. Every getter goes through getConfig, which runs reload when
 * the field is null. reload parses the stored JSON and falls back to a new AbTestConfig when the
 * string is empty or parsing throws. Most getters either return a raw config value or compare an
 * int flag with 1, 2 or a positive threshold.
 */
package com.selvirel.sdk.config;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.HotInsertConfig;
import com.selvirel.sdk.config.model.LoginTipModel;
import com.selvirel.util.SpUtil;

/**
 * The A/B switches: each reads a field of the cold-start config's AbTestConfig ("ab_test_config"), which is kept in
 * preferences; without one the config's defaults apply.
 */
public class AbTestManager {

    /**
     * Preferences key of the stored JSON; an empty value means no config is kept.
     */
    private static final String KEY_AB_TEST_CONFIG = "key_ab_test_config";
    /**
     * 86400 seconds, the unit of the list cache lifetime below.
     */
    private static final int DAY_SECONDS = 24 * 3600;

    private static final AbTestManager INSTANCE = new AbTestManager();

    /**
     * Volatile so that a config set on one thread is seen by getters on others; null means it is
     * not loaded yet or was cleared by setConfig(null).
     */
    private volatile AbTestConfig config;

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the config of a new cold start. */
    public void setConfig(AbTestConfig config) {
        // A null config is stored as an empty string, which reload later turns into a default
        // AbTestConfig; the next getter reloads because the field is null.
        SpUtil.putString(KEY_AB_TEST_CONFIG, config == null ? "" : JSONUtils.toJSON(config));
        this.config = config;
    }

    /** Reads the kept config again. */
    public void reload() {
        String json = SpUtil.getString(KEY_AB_TEST_CONFIG, "");
        AbTestConfig loaded = null;
        try {
            // The empty check skips parsing; any exception from parsing is swallowed below and
            // leaves loaded null.
            loaded = TextUtils.isEmpty(json) ? null : JSONUtils.toObj(json, AbTestConfig.class);
        } catch (Exception ignored) {
        }
        // The default object keeps getters free of null checks on the config itself, though nested
        // objects such as HotInsertConfig may still be null.
        config = loaded == null ? new AbTestConfig() : loaded;
    }

    public AbTestConfig getConfig() {
        // Lazy: the first read after process start, or after setConfig(null), pulls the config
        // from preferences. Two threads can both reload here, and the later assignment wins.
        if (config == null) {
            reload();
        }
        return config;
    }

    private AbTestConfig config() {
        return getConfig();
    }

    public int getBackUpCount() { return config().getDomainBackUpCount(); }

    // feed
    public HotInsertConfig getHotInsertConfig() { return config().getHotInsert(); }
    /**
     * Needs a hot-insert object and a positive interval; an interval of 0 disables it even when
     * the object exists.
     */
    public boolean isHotInsertEnabled() { return config().getHotInsert() != null && config().getHotInsert().getInterval() > 0; }
    /**
     * When there is no hot-insert object, the interval falls back to 0 and the page to 1, matching
     * HotInsertConfig's own page default.
     */
    public int getHotInsertInterval() { return config().getHotInsert() == null ? 0 : config().getHotInsert().getInterval(); }
    public int getHotInsertPage() { return config().getHotInsert() == null ? 1 : config().getHotInsert().getPage(); }
    public boolean isFeedInsertEnabled() { return config().isInsertUsable(); }
    public boolean isDetailInsertEnabled() { return config().isDetailInsertUsable(); }
    public boolean isLockScreenStatEnabled() { return config().isLockScreenStripeAd(); }
    /**
     * True only when the preload strategy is exactly 0.
     */
    public boolean isNeighborInfoDisabled() { return config().getVideoPreloadStrategy() == 0; }
    public boolean isPreloadDetailEnabled() { return config().getIsVideoFeedPreload() == 1; }
    public boolean isSwitchInFullScreen() { return config().isFeedNextLastPlay(); }
    public boolean isEndAdFullScreenEnabled() { return config().isNextLastAd(); }
    /**
     * Any positive cache size counts as kept.
     */
    public boolean isFullScreenCacheKept() { return config().getVideoDetailCacheSize() > 0; }
    public boolean isDetailAnimEnabled() { return config().getIsDetailType() == 1; }
    public boolean isVolumeCheckEnabled() { return config().getTipVolumeTooSmall() == 1; }
    public boolean isRefreshTipEnabled() { return config().getIsRefreshTipEnable() == 1; }
    public boolean isInnoRefreshEnabled() { return config().getReportChangeDeviceInfo() == 1; }
    public boolean isHotBroadEnabled() { return config().getIsYqLiveVideoFeed() == 1; }
    public boolean isGapStyleEnabled() { return config().getIsCategoryLabelOn() == 1; }
    public int getHighLightCount() { return config().getSlideGuideTime(); }
    public int getSpeedScene() { return config().getVideoControlModel(); }
    public int getHideLayoutConfig() { return config().getHideLayout(); }
    public boolean isVideoGapHidden() { return isHideLayout(config().getHideLayout()); }

    /** Whether the hide-layout value hides the gap between videos (2 gap, 3 tab and gap). */
    public boolean isHideLayout(int hideLayout) {
        // Values 0 and 1, and anything else outside the two constants, return false.
        return hideLayout == AbTestConfig.HIDE_LAYOUT_GAP_ONLY || hideLayout == AbTestConfig.HIDE_LAYOUT_TAB_AND_GAP;
    }

    // feed list cache: "feed_refresh_cache" is the cache version, 0 off; version 2 keeps the list a week
    public int getListCacheVersion() { return config().getFeedRefreshCache(); }
    public boolean isListCacheEnabled() { return isListCacheEnabled(getListCacheVersion()); }
    /**
     * Version 0 or any negative value turns the list cache off.
     */
    public boolean isListCacheEnabled(int version) { return version > 0; }
    /**
     * Does not check enablement: version 1, and also 0, gives 86400 s; version 2 or more gives
     * 604800 s.
     */
    public int getListCacheTime(int version) { return version >= 2 ? 7 * DAY_SECONDS : DAY_SECONDS; }

    // auto play
    public boolean isMobileNetAutoPlayEnabled() { return config().isAutoContinuePlay4g(); }
    public boolean isFirstModeLayoutPlay() { return config().getAutoPlayV2() == 1; }
    public boolean isFirstModeScrollPlay() { return config().getAutoScrollPlay() == 1; }
    public boolean isSecondModeLayoutPlay() { return config().getDetailAutoPlayV2() == 1; }
    public boolean isSecondModeScrollPlay() { return config().getSmallAutoPlay() == 1; }

    // comments, small videos, follows
    public boolean isVoiceCommentEnabled() { return config().isVoiceComment(); }
    public boolean isKeyboardDetailEnabled() { return config().getCommentStyle() == 1; }
    public boolean isCommentRedStyle() { return config().getCommentStyle() == 2; }
    public boolean isPresupposeCommentEnabled() { return config().getIsFakeCommentEnable() == 1; }
    public boolean isSmallVideoLiveEnabled() { return config().getIsYqLiveSmallDetail() == 1; }
    public boolean isFollowEnabled() { return config().isFollowOpen(); }
    public boolean isFollowingAuthorsVideoListEnabled() { return config().isFollowJumpNewAuthorPage(); }
    /**
     * A missing tip model becomes an empty LoginTipModel whose isEnable is 0.
     */
    public LoginTipModel getLoginTipModel() { return config().getLoginTipModel() == null ? new LoginTipModel() : config().getLoginTipModel(); }

    // live
    public boolean isYqLiveEnabled() { return config().getIsYqLive() == 1; }
    public boolean isYqLiveFeedEnabled() { return config().getYqLiveFeed() == 1; }
    /**
     * Inverted flag: the tab stays on unless the force-close value is exactly 1.
     */
    public boolean isLiveTabEnabled() { return config().getIsForceLiveClose() != 1; }
    public boolean isLiveGuideValid() { return config().liveGuideValid(); }
    /**
     * Any positive value shows the bottom guide; isLiveGuideBottomStay narrows this to 2.
     */
    public boolean isLiveGuideBottomEnabled() { return config().getIsLiveGuideBottom() > 0; }
    // guide value 2: the guide stays instead of going after 5 s
    public boolean isLiveGuideBottomStay() { return config().getIsLiveGuideBottom() == 2; }
    public boolean isLiveGuideTopStay() { return config().getIsLiveGuideTop() == 2; }

    // main page, Me page
    public boolean isCarefullyTabEnabled() { return config().getAddTabCarefullyVideo() == 1; }
    public boolean isPersonPushDotEnabled() { return config().getIsPushRedDotEnable() == 1; }
    /**
     * Alias of the personal push dot switch; both read the same flag.
     */
    public boolean isPushSettingDotEnabled() { return isPersonPushDotEnabled(); }
    public boolean isOldIconStrategy() { return config().getIsUseOldAppIconConfig() == 1; }
    /** Below 0 no icon change; 0 change at once; above 0 change when the icon is overdue. */
    public int getIconChangeMode() { return config().getAppIconChangePeriod(); }
    /**
     * Raw day count, passed on without any range check.
     */
    public int getStartupDialogIntervalDays() { return config().getDialogShowDelayInterval(); }
    public boolean isNotificationDialogEnabled() { return config().getIsFloatNotifyEnable() == 1; }
    public boolean isLockScreenDialogEnabled() { return config().getIsShowLockScreenTip() == 1; }
    public int getLockScreenSwitch() { return config().getLockScreenFeed(); }
    public boolean isAdolescentModelEnabled() { return config().getJuniorMode() == 1; }
    /** 1: ask about the adolescent mode every day. */
    public int getAdolescentModelType() { return config().getJuniorModeCheckEveryday(); }
    public int getScreenShotShareMode() { return config().getScreenShot(); }
    public boolean isKeepAliveServiceEnabled() { return config().getIsDoQappKeppAliveWork() == 1; }
    public boolean isPushCloseReceiverEnabled() { return config().getIsReallyClosePush() == 1; }
    public boolean isOfflineVideoEnabled() { return config().getIsOfflineVideo() == 1; }
    public boolean isOfflineEnabled() { return isOfflineVideoEnabled(); }
    public boolean isUploadVideoEnabled() { return config().isUploadVideo(); }

    // ads
    public boolean isAdTestEnabled() { return config().adPreloadCpcOnce(); }
    /** 1 download at once on mobile data, 2 ask first. */
    public int getMobileDataDownloadMode() { return config().getCpc4gDownload(); }
}
