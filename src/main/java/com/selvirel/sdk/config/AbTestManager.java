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

    private static final String KEY_AB_TEST_CONFIG = "key_ab_test_config";
    private static final int DAY_SECONDS = 24 * 3600;

    private static final AbTestManager INSTANCE = new AbTestManager();

    private volatile AbTestConfig config;

    public static AbTestManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the config of a new cold start. */
    public void setConfig(AbTestConfig config) {
        SpUtil.putString(KEY_AB_TEST_CONFIG, config == null ? "" : JSONUtils.toJSON(config));
        this.config = config;
    }

    /** Reads the kept config again. */
    public void reload() {
        String json = SpUtil.getString(KEY_AB_TEST_CONFIG, "");
        AbTestConfig loaded = null;
        try {
            loaded = TextUtils.isEmpty(json) ? null : JSONUtils.toObj(json, AbTestConfig.class);
        } catch (Exception ignored) {
        }
        config = loaded == null ? new AbTestConfig() : loaded;
    }

    public AbTestConfig getConfig() {
        if (config == null) {
            reload();
        }
        return config;
    }

    private AbTestConfig c() {
        return getConfig();
    }

    public int getBackUpCount() { return c().getDomainBackUpCount(); }

    // feed
    public HotInsertConfig getHotInsertConfig() { return c().getHotInsert(); }
    public boolean isHotInsertEnabled() { return c().getHotInsert() != null && c().getHotInsert().getInterval() > 0; }
    public int getHotInsertInterval() { return c().getHotInsert() == null ? 0 : c().getHotInsert().getInterval(); }
    public int getHotInsertPage() { return c().getHotInsert() == null ? 1 : c().getHotInsert().getPage(); }
    public boolean isFeedInsertEnabled() { return c().isInsertUsable(); }
    public boolean isDetailInsertEnabled() { return c().isDetailInsertUsable(); }
    public boolean isLockScreenStatEnabled() { return c().isLockScreenStripeAd(); }
    public boolean isNeighborInfoDisabled() { return c().getVideoPreloadStrategy() == 0; }
    public boolean isPreloadDetailEnabled() { return c().getIsVideoFeedPreload() == 1; }
    public boolean isSwitchInFullScreen() { return c().isFeedNextLastPlay(); }
    public boolean isEndAdFullScreenEnabled() { return c().isNextLastAd(); }
    public boolean isFullScreenCacheKept() { return c().getVideoDetailCacheSize() > 0; }
    public boolean isDetailAnimEnabled() { return c().getIsDetailType() == 1; }
    public boolean isVolumeCheckEnabled() { return c().getTipVolumeTooSmall() == 1; }
    public boolean isRefreshTipEnabled() { return c().getIsRefreshTipEnable() == 1; }
    public boolean isInnoRefreshEnabled() { return c().getReportChangeDeviceInfo() == 1; }
    public boolean isHotBroadEnabled() { return c().getIsYqLiveVideoFeed() == 1; }
    public boolean isGapStyleEnabled() { return c().getIsCategoryLabelOn() == 1; }
    public int getHighLightCount() { return c().getSlideGuideTime(); }
    public int getSpeedScene() { return c().getVideoControlModel(); }
    public int getHideLayoutConfig() { return c().getHideLayout(); }
    public boolean isVideoGapHidden() { return isHideLayout(c().getHideLayout()); }

    /** Whether the hide-layout value hides the gap between videos (2 gap, 3 tab and gap). */
    public boolean isHideLayout(int hideLayout) {
        return hideLayout == AbTestConfig.HIDE_LAYOUT_GAP_ONLY || hideLayout == AbTestConfig.HIDE_LAYOUT_TAB_AND_GAP;
    }

    // feed list cache: "feed_refresh_cache" is the cache version, 0 off; version 2 keeps the list a week
    public int getListCacheVersion() { return c().getFeedRefreshCache(); }
    public boolean isListCacheEnabled() { return isListCacheEnabled(getListCacheVersion()); }
    public boolean isListCacheEnabled(int version) { return version > 0; }
    public int getListCacheTime(int version) { return version >= 2 ? 7 * DAY_SECONDS : DAY_SECONDS; }

    // auto play
    public boolean isMobileNetAutoPlayEnabled() { return c().isAutoContinuePlay4g(); }
    public boolean isFirstModeLayoutPlay() { return c().getAutoPlayV2() == 1; }
    public boolean isFirstModeScrollPlay() { return c().getAutoScrollPlay() == 1; }
    public boolean isSecondModeLayoutPlay() { return c().getDetailAutoPlayV2() == 1; }
    public boolean isSecondModeScrollPlay() { return c().getSmallAutoPlay() == 1; }

    // comments, small videos, follows
    public boolean isVoiceCommentEnabled() { return c().isVoiceComment(); }
    public boolean isKeyboardDetailEnabled() { return c().getCommentStyle() == 1; }
    public boolean isCommentRedStyle() { return c().getCommentStyle() == 2; }
    public boolean isPresupposeCommentEnabled() { return c().getIsFakeCommentEnable() == 1; }
    public boolean isSmallVideoLiveEnabled() { return c().getIsYqLiveSmallDetail() == 1; }
    public boolean isFollowEnabled() { return c().isFollowOpen(); }
    public boolean isFollowingAuthorsVideoListEnabled() { return c().isFollowJumpNewAuthorPage(); }
    public LoginTipModel getLoginTipModel() { return c().getLoginTipModel() == null ? new LoginTipModel() : c().getLoginTipModel(); }

    // live
    public boolean isYqLiveEnabled() { return c().getIsYqLive() == 1; }
    public boolean bl() { return c().getYqLiveFeed() == 1; }
    public boolean isLiveTabEnabled() { return c().getIsForceLiveClose() != 1; }
    public boolean bc() { return c().liveGuideValid(); }
    public boolean bf() { return c().getIsLiveGuideBottom() > 0; }
    // guide value 2: the guide stays instead of going after 5 s
    public boolean bg() { return c().getIsLiveGuideBottom() == 2; }
    public boolean bh() { return c().getIsLiveGuideTop() == 2; }

    // main page, Me page
    public boolean isCarefullyTabEnabled() { return c().getAddTabCarefullyVideo() == 1; }
    public boolean isPersonPushDotEnabled() { return c().getIsPushRedDotEnable() == 1; }
    public boolean isPushSettingDotEnabled() { return isPersonPushDotEnabled(); }
    public boolean isOldIconStrategy() { return c().getIsUseOldAppIconConfig() == 1; }
    /** Below 0 no icon change; 0 change at once; above 0 change when the icon is overdue. */
    public int getIconChangeMode() { return c().getAppIconChangePeriod(); }
    public int getStartupDialogIntervalDays() { return c().getDialogShowDelayInterval(); }
    public boolean isNotificationDialogEnabled() { return c().getIsFloatNotifyEnable() == 1; }
    public boolean isLockScreenDialogEnabled() { return c().getIsShowLockScreenTip() == 1; }
    public int getLockScreenSwitch() { return c().getLockScreenFeed(); }
    public boolean isAdolescentModelEnabled() { return c().getJuniorMode() == 1; }
    /** 1: ask about the adolescent mode every day. */
    public int getAdolescentModelType() { return c().getJuniorModeCheckEveryday(); }
    public int getScreenShotShareMode() { return c().getScreenShot(); }
    public boolean isKeepAliveServiceEnabled() { return c().getIsDoQappKeppAliveWork() == 1; }
    public boolean isPushCloseReceiverEnabled() { return c().getIsReallyClosePush() == 1; }
    public boolean isOfflineVideoEnabled() { return c().getIsOfflineVideo() == 1; }
    public boolean isOfflineEnabled() { return isOfflineVideoEnabled(); }
    public boolean isUploadVideoEnabled() { return c().isUploadVideo(); }

    // ads
    public boolean isAdTestEnabled() { return c().adPreloadCpcOnce(); }
    /** 1 download at once on mobile data, 2 ask first. */
    public int getMobileDataDownloadMode() { return c().getCpc4gDownload(); }
}
