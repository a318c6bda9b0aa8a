/*
 * The main screen behind the four routes on the class hosts the bottom tab bar and swaps its tab
 * fragments in one container, plus a full-screen video detail page that hides the bar until
 * restoreBottomTab brings it back. Startup runs in a fixed order: initVariables, initView,
 * initData, then onColdStartEvent, which syncs the optional tabs with A/B config and starts a
 * chained dialog flow. That chain runs permission dialogs, then the adolescent-mode prompt, then
 * either a highlight event or a version check whose result leads to the update or login popup.
 * EventBus subscribers react to login, red-dot, session-timeout and detail-removal events. Back
 * handling, session-dialog state and one-time idle work are kept in fields shared across these
 * paths.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.network.domain.DomainManager;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.SpSaveManager;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.qqshare.BaseQQShareActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.video.CpcAdPlayerManager;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.InitializeManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.TaskToastEvent;
import com.selvirel.video.qkdbase.event.WindowFocusChangedEvent;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.service.MyKeepAliveAssistantService;
import com.selvirel.video.qkdbase.update.UpdateApkManger;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.AdolescentModelManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.selvirel.video.qkdbase.util.KeepQAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.LastDateHelper;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.OperationWriteCalendarManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.ScreenShotListenManager;
import com.selvirel.video.qkdbase.util.ScreenShotUtil;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.base.AdolescentModelAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.NotificationPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.Report;
import statistic.report.ReportParam;
import statistic.report.ReportUtil;

/**
 * Each of the four route URIs opens this same activity; the tab it shows comes from the intent
 * extras read in initData and onNewIntent.
 */
@Route({"qkan://app/main", "qkan://app/main_video",
        "qkan://app/main_small_video", "qkan://app/main_person"})
public class MainActivity extends BaseQQShareActivity implements IVersionCheckView
        , BottomTabManager.OnTabClickListener {

    // Fade length in milliseconds for the bottom bar when the detail page opens; it is a public
    // static, so it applies to every instance.
    public static long animDuration = 200L;
    // Offset passed in by showVideoDetailPage and sent out with every ListDetailSwitchEvent from
    // setDetailMode.
    private int translateY;

    @BindView(R.id.activity_main_bottom_tab)
    public BottomTabLayout mBottomTabBar;

    @BindView(R.id.main_fragment_container)
    FrameLayout mContainer;

    @BindView(R.id.view_line)
    View mLine;

    // Assigned in initView and set to null in onDestroy; every fragment lookup and transaction
    // here goes through it.
    private FragmentManager fragmentManager;
    private UpdateApkManger updateApkManager;
    private Context context;
    private IVersionCheckPresenter versionCheckPresenter;

    // Each tag names exactly one fragment in main_fragment_container, so tabs are reused by tag
    // lookup rather than created again; hideAllFragments relies on this full set.
    private final String videoFragmentTag = "fragment_video";
    private final String smallVideoFragmentTag = "fragment_small_video";
    private final String personFragmentTag = "fragment_person";
    private final String detailFragmentTag = "fragment_detail";
    private final String detailFeedFragmentTag = "fragment_detail_feed";
    private final String carefullyFragmentTag = "fragment_carefully";
    private final String socialMenuFragmentTag = "social_menu_fragment";
    private final String liveFragmentTag = "fragment_live";

    // Last tab chosen; the back key and long-background resumes reload this tab through
    // LoadTabEvent.
    private BottomTabType currentTab = BottomTabType.HOME;
    // Time of the last first back press; a second press within 2000 ms exits the app.
    private long lastBackPressTime;
    // True while the video detail page covers the tab content; onEventRemoveDetail acts only when
    // it is set.
    private boolean inDetailMode;
    // Guards against stacking session-timeout dialogs; cleared when the dialog is dismissed and
    // forced true in onDestroy, so no dialog is started after teardown begins.
    private AtomicBoolean sessionDialogShowing = new AtomicBoolean(false);
    // elapsedRealtime when the screen was last stopped or resumed; 0 means no stop has been seen
    // yet, so the first resume never triggers a refresh.
    private long lastStopTime = 0;
    // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes in the background before onResume reloads
    // the current tab.
    private final long backgroundRefreshInterval = 30 * 60 * 1000;

    PermissionManager permissionManager;
    private SplashHelper splashHelper;

    // Runs delayed UI work: fullscreen toggling, the delayed init and the startup dialogs. It is
    // set to null in onDestroy, so callers check it and some recreate it.
    private WeakHandler weakHandler = new WeakHandler();
    // Cleared once the start_mode and start_timestamp extras have been consumed, so initData does
    // not read them again.
    private boolean pendingStartMode = true;
    private boolean hasClickedPushSetting = false;
    // elapsedRealtime stamps that throttle the two actions done on a session-timeout event.
    private long lastSessionTimeoutCheck = 0;
    private long lastAppDataUpdate = 0;
    // Reentrancy guard for onColdStartEvent, which can be called directly from initData and also
    // delivered by EventBus.
    private AtomicBoolean coldStartRunning = new AtomicBoolean(false);
    // Reset in onCreate and set by the first idle pass after onResume, so the start report and
    // screenshot listener are set up once per activity instance.
    private boolean idleReportDone = false;
    private ScreenShotListenManager screenShotListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    // Starts two timers: the onCreate one stops here, and the onResume one stops at the end of
    // onResume, so it covers the whole time from create to resume.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from the base onCreate is caught, printed, sent to the crash reporter and
        // passed to handleCreateError, so a failing init does not crash the process at this point.
        try {
            AppApmManager.getInstance().reportPoint(41, getClass().getSimpleName());
            TimeConsumingHelper.getInstance().start("MainActivity_onCreate");
            TimeConsumingHelper.getInstance().start("MainActivity_onResume");
            idleReportDone = false;
            super.onCreate(savedInstanceState);
            TimeConsumingHelper.getInstance().stopAndLog("MainActivity_onCreate");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            handleCreateError();
        }
    }

    // Runs from the base onCreate. Prefs and the cold-start cache are prepared first, and the
    // home-init steps run only when the helper reports they have not run yet.
    @Override
    protected void initVariables() {
        super.initVariables();
        SpSaveManager.getInstance().init();
        updateColdStartCache();
        // Passing 0 for both animations turns off the enter transition for this activity.
        overridePendingTransition(0, 0);
        if (!AppInitializeHelper.getInstance().isHomeExtraInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }
        initWindowStyle();
        context = this;
        versionCheckPresenter = new VersionCheckPresenter(this);
        updateApkManager = new UpdateApkManger.Builder(this).build();
        initBaseComponents();
        // onKeyDown treats an empty soft reference as "activity gone" and consumes the back key.
        activityRef = new SoftReference<>(this);
        // Post cards stay blocked until the startup chain reaches showMainIntroHighlight without a
        // version check pending.
        PostCardManager.showEnabled = false;
        if (!AppInitializeHelper.getInstance().isHomeInitialized()) {
            AppInitializeHelper.getInstance().initialize(1);
        }
        MainTabIntroManager.getInstance().prepare();
        QttLiveManager.enabled = SpUtil.get("key_test_feed_live", false);
    }

    // Marks the cache as ready only if an earlier launch has already stored a positive status; on
    // a first launch it stores status 1 so the next launch sees it as ready.
    private void updateColdStartCache() {
        if (ColdStartCacheManager.getInstance().getStatus() > 0) {
            ColdStartCacheManager.getInstance().setReady(true);
        } else {
            ColdStartCacheManager.getInstance().setReady(false);
            ColdStartCacheManager.getInstance().setStatus(1);
        }
    }

    // Opens the detail page in feed or plain mode. The container loses its 50 dp bottom margin so
    // the page fills the space of the bar, the bar fades out over animDuration and is set to GONE
    // after 500 ms, and the detail fragment is added or shown after every other fragment is
    // hidden.
    public void showVideoDetailPage(Bundle bundle, final int translate, boolean isFeedMode) {
        // The bound views are null once the view is torn down, and then the call does nothing.
        if (mContainer == null || mBottomTabBar == null) return;
        MainTabIntroManager.getInstance().clearAll();
        hideFloatingViews();
        ((RelativeLayout.LayoutParams) ((CoordinatorLayout) mContainer.getParent()).getLayoutParams()).setMargins(0, 0, 0, 0);
        translateY = translate;
        mBottomTabBar.animate().alpha(0).setDuration(animDuration);
        mBottomTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBottomTabBar != null) {
                    mBottomTabBar.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                    BottomTabManager.getInstance().setTabClickable(true);
                }
            }
        }, 500);
        hideAllFragments();
        // Feed and plain detail use separate tags, so both fragments can exist at once and each is
        // reused on the next open.
        Fragment fragment = fragmentManager.findFragmentByTag(isFeedMode ? detailFeedFragmentTag : detailFragmentTag);
        if (fragment == null) {
            fragment = createRouteFragment(isFeedMode ?
                    "qkan://app/fragment/video_detail_feed_fragment" : "qkan://app/fragment/video_detail_fragment", bundle);
        }
        if (fragment != null) {
            // An existing fragment already has an arguments Bundle, so its contents are replaced
            // in place with the new ones instead of setting a new Bundle.
            Bundle presentBundle = fragment.getArguments();
            if (presentBundle != null) {
                presentBundle.clear();
                presentBundle.putAll(bundle);
            }
        }
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, fragment, isFeedMode ? detailFeedFragmentTag : detailFragmentTag).commitAllowingStateLoss();
        } else {
            if (fragment != null) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        }
        // Runs after the fragment transaction is queued, so listeners of ListDetailSwitchEvent see
        // state 2 (detail) with the current translateY.
        setDetailMode(true);
        EventBus.getDefault().post(new HighLightEvent().type(4));
        ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.VIDEO_DETAIL);
    }

    // Undoes showVideoDetailPage: it restores the 50 dp bottom margin, shows the bar and line at
    // full alpha at once, switches to the given tab without a post card or intent data, and leaves
    // detail mode.
    public void restoreBottomTab(BottomTabType restoreTabType) {
        if (mContainer == null || mLine == null || mBottomTabBar == null) return;
        ((RelativeLayout.LayoutParams) ((CoordinatorLayout) mContainer.getParent()).getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(50.0F));
        mLine.setVisibility(View.VISIBLE);
        mBottomTabBar.setVisibility(View.VISIBLE);
        mBottomTabBar.animate().alpha(1).setDuration(0);
        this.switchToTab(restoreTabType, false, false);
        setDetailMode(false);
        showFloatingViews();
    }

    // Single place that flips detail mode. It locks tab clicks while in detail, broadcasts switch
    // state 2 for detail or 1 for list, and on screens without a notch toggles fullscreen and the
    // status bar.
    private void setDetailMode(boolean detailMode) {
        BottomTabManager.getInstance().setTabClickable(!detailMode);
        inDetailMode = detailMode;
        ListDetailSwitchEvent event = new ListDetailSwitchEvent();
        event.setSwitchState(detailMode ? 2 : 1);
        event.setTransLateY(translateY);
        EventBus.getDefault().post(event);
        if (!NotchScreenUtil.hasNotch(this)) {
            if (detailMode) {
                // Entering detail posts fullScreenRunnable; leaving removes any pending run and
                // clears the flag at once, so a queued fullscreen cannot land after the return to
                // the list.
                if (weakHandler != null) {
                    weakHandler.post(fullScreenRunnable);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setStatusBarVisible(true);
                if (weakHandler != null) {
                    weakHandler.removeCallbacks(fullScreenRunnable);
                }
            }
        }
    }

    // Builds the bar in a fixed order: HOME, CAREFULLY if the A/B flag is on, SMALL_VIDEO, LIVE if
    // live is allowed and its flag is on, then PERSON. initialise comes last, after all items are
    // added.
    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        BottomTabManager.getInstance().setBottomTab(this, mBottomTabBar).addItem(BottomTabType.HOME, true);
        if (AbTestManager.getInstance().isCarefullyTabEnabled()) {
            BottomTabManager.getInstance().addItem(BottomTabType.CAREFULLY, true);
        }
        BottomTabManager.getInstance()
                .addItem(BottomTabType.SMALL_VIDEO, true);
        if (QttLiveManager.getInstance().shouldShowLive(false) && AbTestManager.getInstance().isLiveTabEnabled()) {
            BottomTabManager.getInstance().addItem(BottomTabType.LIVE, false);
        }
        BottomTabManager.getInstance().addItem(BottomTabType.PERSON, false)
                .setDefaultPosition(BottomTabType.HOME).setOnTabClickListener(this).initialise();
        // The PERSON tab title shows "我的" when logged in and "未登录" otherwise; onLoginOrLogoutEvent
        // applies the same rule again.
        BottomTabManager.getInstance().setBottomTabTitle(BottomTabType.PERSON, AccountUtil.getInstance().isLogin() ? "我的" : "未登录", AccountUtil.getInstance().isLogin() ? "我的" : "未登录");
    }

    // Runs after initView. It picks the start tab from the intent, loads the splash ad, runs
    // startup tasks and push init, and starts the cold-start flow right away if the manager is
    // already ready; otherwise it waits for the ColdStartEvent.
    @Override
    protected void initData() {
        SpUtil.put("key_top_tool_tip_has_close", false);
        if (pendingStartMode && getIntent() != null) {
            String startMode = RouteParams.getInstance(getIntent()).getString("start_mode");
            long tm = getIntent().getLongExtra("start_timestamp", -1L);
            // Both extras must be present, a non-empty mode and a positive timestamp, before they
            // are removed; a timestamp of -1 means it was missing.
            if (!TextUtils.isEmpty(startMode) && tm > 0) {
                getIntent().removeExtra("start_mode");
                getIntent().removeExtra("start_timestamp");
                pendingStartMode = false;
            }
        }

        if (getIntent() != null) {
            // A "type" string extra wins over the serialized tab extra. Any unrecognised non-empty
            // type maps to HOME; for example "foo" gives HOME even when extra_main_tab_index asked
            // for PERSON.
            BottomTabType tabType = (BottomTabType) getIntent().getSerializableExtra("extra_main_tab_index");
            String intentType = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(intentType)) {
                switch (intentType) {
                    case "person":
                        tabType = BottomTabType.PERSON;
                        break;
                    case "small_video":
                        tabType = BottomTabType.SMALL_VIDEO;
                        break;
                    case "carefully":
                        tabType = BottomTabType.CAREFULLY;
                        break;
                    case "qtt_live":
                        tabType = BottomTabType.LIVE;
                        break;
                    default:
                        tabType = BottomTabType.HOME;
                        break;
                }
            }
            // With no type and no tab extra the field keeps its HOME default and the bar is not
            // rechecked.
            if (tabType != null) {
                currentTab = tabType;
                BottomTabManager.getInstance().checkBottomTab(currentTab);
            }
        }

        splashHelper = new SplashHelper();
        splashHelper.loadSplashAd(this);
        initStartupTasks();
        initPushIfSupported(this);
        hasClickedPushSetting = SpUtil.get("key_has_click_push_setting", false);
        if (ColdStartManager.getInstance().isReady()) {
            onColdStartEvent(ColdStartEvent.create(0));
        }
        AdManager2.getInstance().init();

        // A stored 0 means first run, so only the timestamp is recorded; on later runs the
        // calendar write is attempted instead.
        if (SpUtil.get("key_user_first_checkin_timestamp", 0L) == 0) {
            SpUtil.put("key_user_first_checkin_timestamp", DateAndTimeUtils.getInstance().getCurrentTime());
        } else {
            OperationWriteCalendarManager.getInstance().writeCalendar();
        }
    }

    // All four conditions must hold: the push-setting entry was never clicked, the A/B flag is on,
    // notifications are off, and this is not the first start. key_is_first_start is cleared later
    // in reportStartupPermissions.
    private void showPersonRedDotIfNeeded() {
        if (!hasClickedPushSetting
                && AbTestManager.getInstance().isPersonPushDotEnabled()
                && !PushHelper.getInstance().isNotificationEnabled(this)
                && !SpUtil.get("key_is_first_start", true)) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
        }
    }

    // Push starts only on supported devices whose ROM version parses to at least 4.1; for example
    // "4.1" passes, while "4.0", an empty string or a non-numeric string (read as 0) do not.
    private static void initPushIfSupported(Activity activity) {
        if (DeviceUtil.isPushSupportedDevice() && parseOsVersion(DeviceUtil.getRomVersion()) >= 4.1F) {
            PushManager.init(activity);
        }
    }

    // Returns 0 for null, empty or non-numeric input, so Float.parseFloat is reached only when
    // PushUtil.isNumber accepts the string.
    private static float parseOsVersion(String osVersion) {
        if (TextUtils.isEmpty(osVersion)) {
            return 0.0F;
        } else {
            if (!PushUtil.isNumber(osVersion)) {
                return 0.0F;
            }
            return Float.parseFloat(osVersion);
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends highlight type 7 on every pause so subscribers can react while the screen is not
        // in front.
        EventBus.getDefault().post(new HighLightEvent().type(7));
    }

    @Override
    protected void initPermissions() {
    }

    //自动换图标实验
    private void changeLauncherIcon() {
        if (Build.VERSION.SDK_INT >= 28) return;
        CrashHelper.log("--changeLauncherIcon--begin");
        try {
            if (AbTestManager.getInstance().isOldIconStrategy()) {//老策略
                changeIconInOldWay();
            } else {//新策略
                changeIconInNewWay();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    // Old strategy: when both stored icon ids are legal and differ, the local icon is switched to
    // the server one.
    private void changeIconInOldWay() {
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        if (IconConfigModel.isIconIdLegal(iconConfigModel.getServerIcon()) &&
                IconConfigModel.isIconIdLegal(iconConfigModel.getLocalIcon())) {
            CrashHelper.log("--changeLauncherIcon--changeIconInOldWay");
            if (!TextUtils.equals(iconConfigModel.getServerIcon(), iconConfigModel.getLocalIcon())) {
                doChangeIcon(iconConfigModel, iconConfigModel.getLocalIcon(), iconConfigModel.getServerIcon());
            }
        }
    }

    // New strategy: a mode below 0 turns it off, and a change-count limit stops further changes.
    // Mode 0 moves to the next icon on every call; any other mode moves only when the current icon
    // is overdue.
    private void changeIconInNewWay() {
        if (AbTestManager.getInstance().getIconChangeMode() < 0) return;

        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        if (iconConfigModel.isChangeAmountExceedLimit()) return;

        if (IconConfigModel.isIconIdLegal(iconConfigModel.getServerIcon()) &&
                IconConfigModel.isIconIdLegal(iconConfigModel.getLocalIcon())) {
            CrashHelper.log("--changeLauncherIcon--changeIconInNewWay");
            if (AbTestManager.getInstance().getIconChangeMode() == 0 || iconConfigModel.isIconOverdue()) {
                //换图标
                String targetIcon = iconConfigModel.getNextIconIndex();
                doChangeIcon(iconConfigModel, iconConfigModel.getLocalIcon(), targetIcon);
            }
        }
    }

    // Icon id "0" maps to the base JumpActivity component and any other id to JumpActivity_<id>.
    // For example, old "0" and new "2" disable ...activity.JumpActivity and enable
    // ...activity.JumpActivity_2; DONT_KILL_APP keeps the process alive.
    private void doChangeIcon(IconConfigModel iconConfigModel, String oldIcon, String newIcon) {
        CrashHelper.log("--changeLauncherIcon--doChangeIcon--begin--" + oldIcon + "--" + newIcon);
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(this, "com.selvirel.video" +
                (TextUtils.equals(oldIcon, "0") ? ".qkdbase.activity.JumpActivity" : ".qkdbase.activity.JumpActivity_" + oldIcon)), PackageManager
                .COMPONENT_ENABLED_STATE_DISABLED, PackageManager
                .DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(this, "com.selvirel.video" +
                (TextUtils.equals(newIcon, "0") ? ".qkdbase.activity.JumpActivity" : ".qkdbase.activity.JumpActivity_" + newIcon)), PackageManager
                .COMPONENT_ENABLED_STATE_ENABLED, PackageManager
                .DONT_KILL_APP);
        // The model is saved only after both component switches return, so a throw from
        // PackageManager leaves the stored local icon unchanged.
        ReportUtil.reportIconChange(new ReportInfo().setType(newIcon));
        iconConfigModel.setLocalIcon(newIcon);
        iconConfigModel.setLastChangeIconTimeStamp(System.currentTimeMillis());
        iconConfigModel.increaseUsedAmount();
        iconConfigModel.saveModelToSp("key_icon_config");
        CrashHelper.log("--changeLauncherIcon--doChangeIcon--end--" + oldIcon + "--" + newIcon);
    }

    // Releases in this order: presenter, both handlers with all pending callbacks, fragments, then
    // the singletons and listeners this screen started, and super.onDestroy last.
    @Override
    protected void onDestroy() {
        if (versionCheckPresenter != null) {
            versionCheckPresenter.onDestroy();
        }
        if (weakHandler != null) {
            // Dropping every queued callback stops delayed dialogs, the delayed init and
            // fullscreen runs from touching a destroyed activity.
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!ListUtils.isEmpty(fragments)) {
                fragments.clear();
            }
            fragmentManager = null;
        }
        sessionDialogShowing.set(true);
        MainTabIntroManager.getInstance().release();
        BottomTabManager.getInstance().onDestroy();
        AdManager2.getInstance().reset();
        LoginPopupManager.getInstance().release();
        NetworkUtil.unregisterReceiver();
        ShareEnableManager.getInstance().release();
        ColdStartCacheManager.getInstance().clearCache();
        PushHelper.getInstance().resetPermanentNotificationStatus();
        if (screenShotListener != null) {
            screenShotListener.stopListen();
        }
        StatisticsUtil.release();
        activityRef.clear();
        ColdStartManager.getInstance().release();
        CpcAdPlayerManager.getInstance().release();
        super.onDestroy();
    }

    // The new intent replaces the stored one before the callback and checkTabFromIntent read it;
    // without setIntent they would see the old extras.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (newIntentCallback != null) {
            newIntentCallback.onNewIntentReceived(intent);
        }
        checkTabFromIntent(true);
    }

    // Optional listener, set by another component, that receives every new intent before the tab
    // check runs.
    private NewIntentCallback newIntentCallback;

    public void setNewIntentCallback(NewIntentCallback newIntentCallback) {
        this.newIntentCallback = newIntentCallback;
    }

    // Switching comes before the red-dot clearing, so the tab is shown even if a clearing call
    // fails. The live top guide is removed on any tab click.
    @Override
    public void onTabClick(BottomTabType type) {
        EventBus.getDefault().post(new CheckTabEvent(type));
        switchToTab(type, true, false);
        switch (type) {
            case SMALL_VIDEO:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.GONE);
                RedDotManager.getInstance().clearSmallVideoDot();
                break;
            case PERSON:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
                RedDotManager.getInstance().clearPersonDot();
                break;
            case LIVE:
                MainTabIntroManager.getInstance().removeLiveBottomGuide();
                break;
        }
        MainTabIntroManager.getInstance().removeLiveTopGuide();
    }

    @Override
    public void onRepeatClick(BottomTabType type) {
        switch (type) {
            case SMALL_VIDEO:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.GONE);
                RedDotManager.getInstance().clearSmallVideoDot();
                break;
            case HOME:
                RedDotManager.getInstance().clearHomeDot();
                RedDotManager.getInstance().clearHomeMenuDot();
                RedDotManager.getInstance().clearHomeChannelDot();
                break;
        }
        EventBus.getDefault().post(new LoadTabEvent(type));
    }

    // Removes the tab extras first so later reads of the intent do not select the tab again. It
    // then finds or creates the target fragment by tag, hides every fragment, and adds the target
    // if new or shows it if already added.
    private void switchToTab(BottomTabType tabType, boolean showTabPostCard, boolean needSetData) {
        getIntent().removeExtra("type");
        getIntent().removeExtra("extra_main_tab_index");
        this.currentTab = tabType;
        Fragment target = null;
        String addTag = null;
        switch (tabType) {
            case HOME:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.HOME);
                reportMenuClick("1");
                addTag = videoFragmentTag;
                target = fragmentManager.findFragmentByTag(videoFragmentTag);
                if (target == null) {
                    target = createRouteFragment("qkan://app/fragment/video_fragment", null);
                }
                // Only the HOME tab takes the intent extras as arguments, and only when
                // needSetData is true, which initStartupTasks passes on the first switch.
                if (needSetData) {
                    Bundle inputData = getIntent() != null ? getIntent().getExtras() : null;
                    target.setArguments(inputData);
                }
                break;
            case SMALL_VIDEO:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.SMALL_VIDEO_FEED);
                reportMenuClick("2");
                addTag = smallVideoFragmentTag;
                target = fragmentManager.findFragmentByTag(smallVideoFragmentTag);
                if (target == null) {
                    target = createRouteFragment("qkan://app/fragment/small_video_fragment", null);
                }
                break;
            case PERSON:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.PERSON);
                VideoHistoryManager.getInstance().save();
                reportMenuClick("3");
                addTag = personFragmentTag;
                target = fragmentManager.findFragmentByTag(personFragmentTag);
                if (target == null) {
                    target = createRouteFragment("qkan://app/fragment/person_fragment", null);
                }
                MainTabIntroManager.getInstance().markPersonTabShown();
                break;
            case CAREFULLY:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.CAREFULLY);
                reportMenuClick("6");
                addTag = carefullyFragmentTag;
                target = fragmentManager.findFragmentByTag(carefullyFragmentTag);
                if (target == null) {
                    Bundle bundle = new Bundle();
                    ChannelModel model = new ChannelModel();
                    // When the featured fragment is first built it gets a fixed ChannelModel with
                    // id 1996 and title "精选" in extra_tab_menu.
                    model.setId(1996);
                    model.setTitle("精选");
                    bundle.putSerializable("extra_tab_menu", model);
                    target = createRouteFragment("qkan://app/fragment/carefully_fragment", bundle);
                }
                break;
            case LIVE:
                ScreenShotUtil.getInstance().setPage(ScreenShotUtil.Page.LIVE);
                VideoHistoryManager.getInstance().save();
                reportMenuClick("4");
                addTag = liveFragmentTag;
                target = fragmentManager.findFragmentByTag(liveFragmentTag);
                if (target == null) {
                    // The live fragment comes from QttLiveManager, not the router, so a null here
                    // means no fragment is added for the live tab.
                    target = QttLiveManager.getInstance().getLiveFragment(606);
                }
                QttLiveManager.getInstance().stop();
                QttLiveManager.getInstance().onTabChanged(606);
                AppApmManager.getInstance().reportPoint(51, getClass().getSimpleName());
                break;
        }
        hideAllFragments();

        if (target != null && !target.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.main_fragment_container, target, addTag)
                    .commitAllowingStateLoss();
        } else {
            if (target != null) {
                fragmentManager.beginTransaction()
                        .show(target)
                        .commitAllowingStateLoss();
            }
        }

        showTabPostCard(tabType, showTabPostCard);
    }

    // Only PERSON always has a post-card flag; HOME has one only when key_intro_video_list is set,
    // and every other tab shows nothing.
    private void showTabPostCard(BottomTabType type, boolean showTabPostCard) {
        if (!showTabPostCard) {
            return;
        }
        String flag = null;
        switch (type) {
            case PERSON:
                flag = "PersonFragment";
                break;
            case HOME:
                if (SpUtil.getBoolean("key_intro_video_list")) {
                    flag = "VideoSimpleMenuFragment";
                }
                break;
        }
        if (!TextUtils.isEmpty(flag)) {
            PostCardManager.getInstance().showForPage(this, flag);
        }
    }

    // Hides every known tagged fragment, each in its own transaction committed allowing state
    // loss, so a switch can run after state is saved without throwing.
    private void hideAllFragments() {
        Fragment videoFragment = fragmentManager.findFragmentByTag(videoFragmentTag);
        Fragment carefullyFragment = fragmentManager.findFragmentByTag(carefullyFragmentTag);
        Fragment smallVideoFragment = fragmentManager.findFragmentByTag(smallVideoFragmentTag);
        Fragment personFragment = fragmentManager.findFragmentByTag(personFragmentTag);
        Fragment detailFragment = fragmentManager.findFragmentByTag(detailFragmentTag);
        Fragment detailFeedFragment = fragmentManager.findFragmentByTag(detailFeedFragmentTag);
        Fragment menuEditFragment = fragmentManager.findFragmentByTag(socialMenuFragmentTag);
        Fragment liveFragment = fragmentManager.findFragmentByTag(liveFragmentTag);
        if (videoFragment != null) {
            fragmentManager.beginTransaction()
                    .hide(videoFragment)
                    .commitAllowingStateLoss();
        }
        if (carefullyFragment != null) {
            fragmentManager.beginTransaction()
                    .hide(carefullyFragment)
                    .commitAllowingStateLoss();
        }
        if (smallVideoFragment != null) {
            fragmentManager.beginTransaction()
                    .hide(smallVideoFragment)
                    .commitAllowingStateLoss();
        }
        if (personFragment != null) {
            fragmentManager.beginTransaction()
                    .hide(personFragment)
                    .commitAllowingStateLoss();
        }
        if (menuEditFragment != null) {
            fragmentManager.beginTransaction()
                    .hide(menuEditFragment)
                    .commitAllowingStateLoss();
        }
        if (detailFeedFragment != null) {
            fragmentManager.beginTransaction().hide(detailFeedFragment).commitAllowingStateLoss();
        }
        if (detailFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().hide(detailFragment).commitAllowingStateLoss();
        }
        if (liveFragment != null) {
            fragmentManager.beginTransaction().hide(liveFragment).commitAllowingStateLoss();
        }
    }

    // Builds the route, attaches the Bundle when given, and casts the router's result to a support
    // Fragment.
    private Fragment createRouteFragment(String path, Bundle inputData) {
        IRouter router = Router.build(path);
        if (inputData != null) {
            router.with(inputData);
        }
        return (Fragment) router.getFragment(this);
    }

    private SoftReference<Activity> activityRef;

    // Gaining focus sends two APM points. Each change, gained or lost, is broadcast and schedules
    // a live pause one second later.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppApmManager.getInstance().reportPoint(42, getClass().getSimpleName());
            AppApmManager.getInstance().reportPoint(61, getClass().getSimpleName());
        }
        EventBus.getDefault().post(new WindowFocusChangedEvent(hasFocus));
        if (weakHandler != null) {
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QttLiveManager.getInstance().pause();
                }
            }, 1000);
        }
    }

    // A null body or a version the user ignored leads straight to the login popup, and an ignored
    // version also gets the home post card. Otherwise the update manager takes over.
    @Override
    public void onVersionChecked(VersionCheckBody body) {
        if (body == null) {
            showLoginPopup();
            return;
        }
        //判断是否忽略此版本
        if (isVersionIgnored(body)) {
            showLoginPopup();
            PostCardManager.getInstance().showForPage(this, "VideoSimpleMenuFragment");
        } else {
            if (updateApkManager != null) {
                updateApkManager.checkUpdate(body, this);
            }
        }
    }

    @Override
    public void onVersionCheckFailed() {
        showLoginPopup();
    }

    // The popup is marked shown before routing, so a throw from the router does not bring it up
    // again on the next check; any Throwable is caught here.
    private void showLoginPopup() {
        if (LoginPopupManager.getInstance().shouldShow(this)) {
            //进入登录页
            try {
                LoginPopupManager.getInstance().markShown();
                //主动弹出登录弹框
                Router.build("qkan://app/account_login").with("from", "45").with("extra_login_dialog_fragment_style", Integer.valueOf(1)).go(this);
            } catch (Throwable e) {
            }
        }
    }

    // A failed or interrupted download on an optional update behaves as if the dialog closed
    // without ignoring, which shows the home post card; on a forced update only the toast appears.
    @Override
    public void onDownloadFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!versionCheckPresenter.isForceUpdate()) {
            onUpdateDialogDismiss(false);
        }
    }

    @Override
    public void onDownloadInterrupted() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!versionCheckPresenter.isForceUpdate()) {
            onUpdateDialogDismiss(false);
        }
    }

    @Override
    public void onVersionCheckCancel() {

    }

    // Gray builds compare the stored int version with getVersion, others compare the stored long
    // operate count. For example, a stored 5 against version 5 means ignored, and against 6 means
    // not ignored.
    private boolean isVersionIgnored(@NonNull VersionCheckBody versionCheckBody) {
        boolean versionGray = versionCheckBody.isVersionGray();
        boolean ignoreVersion = true;
        if (versionGray) {
            //灰度版本
            ignoreVersion = SpUtil.get("key_version_ignore_gray", 0) >= versionCheckBody.getVersion() ? true : false;
        } else {
            //非灰度
            ignoreVersion = SpUtil.get("key_version_ignore_operate", 0L) >= versionCheckBody.getOperateCountLong() ? true : false;
        }
        return ignoreVersion;
    }

    private BackPressedCallback backPressedCallback;

    public void setBackPressedCallback(BackPressedCallback callback) {
        this.backPressedCallback = callback;
    }

    // Back order: the callback, then the missing-activity guard, then post cards. A first press
    // (or one more than 2000 ms after the last) reloads the current tab and at most once per 24
    // hours may show the "main_back" post card; a second press within 2000 ms exits. The key is
    // always consumed unless an exception is thrown.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (backPressedCallback != null) {
                    if (backPressedCallback.handleBackPressed()) {
                        return true;
                    }
                }
                if (activityRef == null || activityRef.get() == null) {
                    return true;
                }
                if (PostCardManager.getInstance().handleBackPressed(this)) {
                    EventBus.getDefault().post(new LoadTabEvent(currentTab));
                    return true;
                }
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new LoadTabEvent(currentTab));
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms; the stamp is written only when the post
                    // card really shows, so a failed attempt is tried again on the next press.
                    if (LocaleTimeTask.getInstance().getCurrentTime() >= SpUtil.get("key_app_back_timestamp", 0L) + 24 * 60 * 60 * 1000) {
                        if (PostCardManager.getInstance().showForScene(this, "main_back")) {
                            SpUtil.putSync("key_app_back_timestamp", LocaleTimeTask.getInstance().getCurrentTime());
                        }
                    }
                } else {
                    AppDataUtil.exitApp();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface NewIntentCallback {
        void onNewIntentReceived(Intent intent);
    }

    public interface BackPressedCallback {
        boolean handleBackPressed();
    }

    // Removal hides the PERSON dot. Otherwise the dot shows only when the feature is on and the
    // heartbeat reports messages above 0 or any of the collect, offline or bookshelf flags.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        if (event.isRemoveTabRedDot()) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
            RedDotManager.getInstance().setPersonDotShown(false);
        } else {
            if (RedDotManager.getInstance().isPersonDotEnabled()) {
                HeartModel.RedSpotEntity entity = event.getmHeartModel().getRedSpot();
                int message = entity.getMessage();
                boolean collect = entity.isCollect();
                boolean offline = entity.isOffline();
                boolean bookshelf = entity.isBookshelf();
                if (message > 0 || collect || offline || bookshelf) {
                    RedDotManager.getInstance().setPersonDotShown(true);
                    BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
                }
            }
        }
    }

    // Leaving detail this way also drops the back callback the detail page set, and always returns
    // to HOME.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        if (inDetailMode) {
            backPressedCallback = null;
            restoreBottomTab(BottomTabType.HOME);
        }
    }

    public boolean isInDetailMode() {
        return inDetailMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToastEvent(TaskToastEvent event) {
        String task = event.getToastMessage();
        if (TextUtils.isEmpty(task)) return;
        MsgUtilsWrapper.showToast(this, task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadFinishEvent event) {
        BottomTabManager.getInstance().cancelAnimation();
    }

    // Re-checks isFinishing when it runs, because it is posted through a handler and may run after
    // the activity has begun to close.
    Runnable fullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarVisible(false);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Only highlight type 8 is handled here, and the offline intro is anchored to the PERSON
        // tab view only if it has not been shown yet.
        if (event.type == 8) {
            if (!MainTabIntroManager.getInstance().isOfflineMeShown()) {
                MainTabIntroManager.getInstance().showOfflineMeIntro(this, BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON));
            }
        }
    }

    // Two separate throttles: the dialog at most once per 2 * 60 * 1000 = 120,000 ms and clearing
    // login info at most once per 2,000 ms, both measured with elapsedRealtime so wall-clock
    // changes do not affect them.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBSessionTimeOutEvent event) {
        if (SystemClock.elapsedRealtime() - lastSessionTimeoutCheck > 2 * 60 * 1000) {
            showSessionTimeoutDialog();
            lastSessionTimeoutCheck = SystemClock.elapsedRealtime();
        }
        if (SystemClock.elapsedRealtime() - lastAppDataUpdate > 2 * 1000) {
            AppDataUtil.clearLoginInfo(0);
            lastAppDataUpdate = SystemClock.elapsedRealtime();
        }
    }

    // The flag is set right after showing and cleared on dismiss, so repeated timeout events
    // during one dialog do nothing.
    private void showSessionTimeoutDialog() {
        if (isFinishing()) return;
        if (!sessionDialogShowing.get()) {
            SessionTimeoutAlertDialog alertDialog = new SessionTimeoutAlertDialog(this);
            alertDialog.setmConfirmListener(v -> {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
            });
            alertDialog.setmCancelListener(v -> {
            });
            alertDialog.setOnDismissListener(dialog -> sessionDialogShowing.set(false));
            DialogManager.showDialog(context, alertDialog);
            sessionDialogShowing.set(true);
        }
    }

    private void reportMenuClick(String key) {
        Report.report(119, ReportParam.create("menu_key", key).build());
    }

    @Override
    public void startInitRequests() {
        requestInitData(false);
    }

    // Acts only for a new intent with a non-empty type and a bound bar; unknown types fall back to
    // HOME, which differs from initData only in where the result is applied.
    private void checkTabFromIntent(boolean fromNewIntent) {
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                if (fromNewIntent && mBottomTabBar != null) {
                    BottomTabType bottomTabType = BottomTabType.HOME;
                    switch (type) {
                        case "person":
                            bottomTabType = BottomTabType.PERSON;
                            break;
                        case "small_video":
                            bottomTabType = BottomTabType.SMALL_VIDEO;
                            break;
                        case "carefully":
                            bottomTabType = BottomTabType.CAREFULLY;
                            break;
                        case "qtt_live":
                            bottomTabType = BottomTabType.LIVE;
                            break;
                    }
                    BottomTabManager.getInstance().checkBottomTab(bottomTabType);
                }
            }
        }
    }

    public View getPersonTabView() {
        return BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON);
    }

    // When the user chose to ignore the new version nothing more is shown; otherwise the home post
    // card is tried.
    @Override
    public void onUpdateDialogDismiss(boolean isIgnoreNewVersion) {
        if (isIgnoreNewVersion) return;
        PostCardManager.getInstance().showForPage(this, "VideoSimpleMenuFragment");
    }

    // Saves lock-screen and history state and stamps lastStopTime; onResume compares that stamp
    // with backgroundRefreshInterval.
    @Override
    protected void onStop() {
        super.onStop();
        LockScreenAmountUtil.saveAmount();
        VideoHistoryManager.getInstance().save();
        lastStopTime = SystemClock.elapsedRealtime();
        MainTabIntroManager.getInstance().clearAll();
        if (splashHelper != null) {
            splashHelper.skipSplash();
        }
    }

    // Schedules the delayed init once a second has passed, reloads the current tab after 30 or
    // more minutes in the background, and queues idle work. The "App" and onResume timers stop
    // here.
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppInitializeHelper.getInstance().isDelayInitialized()) {
            weakHandler.postDelayed(() -> AppInitializeHelper.getInstance().runDelayInit(), 1000);
        }
        if (lastStopTime != 0) {
            if (SystemClock.elapsedRealtime() - lastStopTime >= backgroundRefreshInterval) {
                EventBus.getDefault().post(new LoadTabEvent(currentTab));
            }
        }
        // Stamping on resume as well means a later resume without a stop between measures from
        // this point.
        lastStopTime = SystemClock.elapsedRealtime();
        //空闲时间做一些事情
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                DebugLoggerHelper.log("--onResume--addIdleHandler--");
                initBackgroundTasks();
                if (!idleReportDone) {
                    idleReportDone = true;
                    DomainManager.getInstance().startCheck(true);
                    ReportUtil.reportAppStart();
                    ReportUtil.reportLiveOpen(new ReportInfo().setAction("1").setIsOpen("2").setIsYqLive(AbTestManager.getInstance().isYqLiveEnabled() ? "1" : "0"));
                    screenShotListener = ScreenShotListenManager.newInstance(MainActivity.this);
                    screenShotListener.startListen();
                    screenShotListener.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                        @Override
                        public void onScreenShot(Uri uri) {
                            if (screenShotListener == null) return;
                            // Any share mode other than 1 handles the shot as type 2 without
                            // asking; mode 1 asks for storage access and uses type 1 if granted.
                            if (AbTestManager.getInstance().getScreenShotShareMode() != 1) {
                                screenShotListener.handleScreenShot(uri, 2);
                            } else {
                                requestStoragePermission(new PermissionManager.OnPermissionListener() {
                                    @Override
                                    public void onGranted() {
                                        screenShotListener.handleScreenShot(uri, 1);
                                    }

                                    @Override
                                    public void onDenied() {
                                        screenShotListener.handleScreenShot(uri, 2);
                                        ScreenShotUtil.Page page = ScreenShotUtil.getInstance().getPage();
                                        // A denied screenshot is reported only for the HOME and
                                        // SMALL_VIDEO_FEED pages; other pages and a null page skip
                                        // the report.
                                        if (page == null) return;
                                        switch (page) {
                                            case HOME:
                                                ReportUtil.reportScreenShot(new ReportInfo().setResult("2").setPage("1"));
                                                break;
                                            case SMALL_VIDEO_FEED:
                                                ReportUtil.reportScreenShot(new ReportInfo().setResult("2").setPage("2"));
                                                break;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onScreenShotPath(String imagePath) {

                        }
                    });
                }
                PushHelper.getInstance().setPushAlias();
                return false;
            }
        });
        if (currentTab == BottomTabType.LIVE) {
            QttLiveManager.getInstance().onTabChanged(606);
        }
        TimeConsumingHelper.getInstance().stopAndLog("MainActivity_onResume");
        TimeConsumingHelper.getInstance().stopAndLog("App");
    }

    // The notification dialog has priority when its flag is on. The lock-screen dialog is tried
    // only when that flag is off, and only if lock screen is not open, not shown today, globally
    // switched on and enabled by the user. Every path that shows no dialog posts type 2 and
    // continues the chain.
    private void showStartupDialogs() {
        if (AbTestManager.getInstance().isNotificationDialogEnabled()) {
            if (LastDateHelper.shouldShowToday("notification_show_time_stamp") && !PushHelper.getInstance().isNotificationEnabled(this)) {
                LastDateHelper.recordShowTime("notification_show_time_stamp");
                showNotificationPermissionDialog();
            } else {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                continueStartupFlow(false);
            }
        } else if (AbTestManager.getInstance().isLockScreenDialogEnabled()) {
            if (isLockScreenOpen2()) {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                continueStartupFlow(false);
            } else {
                boolean lockScreenFeedOn = SpUtil.get("lock_screen", true);
                if (LastDateHelper.shouldShowToday("lock_screen_show_time_stamp") && AbTestManager.getInstance().getLockScreenSwitch() > 0 && lockScreenFeedOn) {
                    LastDateHelper.recordShowTime("lock_screen_show_time_stamp");
                    showLockScreenPermissionDialog("1");
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    continueStartupFlow(false);
                }
            }
        } else {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            continueStartupFlow(false);
        }
        // Runs whether or not a dialog was shown, so startup status is reported on every path
        // through this method.
        reportStartupPermissions();
    }

    // Clears key_is_first_start, so the person red dot can appear from the next cold start on,
    // then creates the permanent notification and reports notification, lock-screen and auto-start
    // status.
    private void reportStartupPermissions() {
        SpUtil.put("key_is_first_start", false);
        initBackgroundTasks();
        PushHelper.getInstance().createPermanentNotification(7);
        ReportUtil.reportStartupStatus(new ReportInfo().setIsNotifyOpen(PushHelper.getInstance().isNotificationEnabled(this) ? "1" : "0").setFromAppVersion("" + SpUtil.get("key_version_user_clicked", 0)));
        reportLockScreenStatus();
        LockScreenAlertConfigModel.getModelFromSp().updateCheckStatusTime();
        ReportUtil.reportPermissionStatus(new ReportInfo().setName("name_auto_start").setIsOpen(AutoStartPermissionHelper.isAutoStartEnabled() ? "1" : "0"));
    }

    // Status codes: 0 global switch off, 1 user pref off, 2 no tracked config, 3 or 4 sent to
    // settings (4 once that is overdue), 5 or 6 opened (6 once overdue).
    private void reportLockScreenStatus() {
        boolean lockScreenFeedOn = SpUtil.get("lock_screen", true);
        int status = 1;
        LockScreenAlertConfigModel modelFromSp = LockScreenAlertConfigModel.getModelFromSp();
        if (AbTestManager.getInstance().getLockScreenSwitch() <= 0) {//全局关闭 策略
            status = 0;
        } else if (lockScreenFeedOn) {
            if (modelFromSp.getConfigStatus() == 3) {
                if (modelFromSp.isGotoSettingStatusOverdue()) {
                    status = 4;
                } else {
                    status = 3;
                }
            } else if (modelFromSp.getConfigStatus() == 4) {
                if (modelFromSp.isOpenStatusOverdue()) {
                    status = 6;
                } else {
                    status = 5;
                }
            } else {
                status = 2;
            }
        }
        ReportUtil.reportLockScreenConfig(new ReportInfo().setStatus("" + status));
    }

    // Clearing MainTabIntroManager.initialized comes first, even when finishing. Dismissal, by
    // confirm or cancel, resumes the startup chain with a delay and posts NotificationDialogEvent
    // type 1.
    private void showLockScreenPermissionDialog(String scene) {
        MainTabIntroManager.initialized = false;
        if (isFinishing()) return;
        LockScreenPermissionAlertDialog alertDialog = new LockScreenPermissionAlertDialog(this);
        alertDialog.setmConfirmListener(v -> {
            if (!ClickUtil.isFastDoubleClick()) {
                OpenPermissionPageUtils.openLockScreenSetting(this);
                LockScreenAlertConfigModel.getModelFromSp().saveGotoSettingTimeStamp();
                ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("1").setScene(scene));
            }
        });
        alertDialog.setmCancelListener(v -> {
            ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("2").setScene(scene));
        });
        alertDialog.setOnDismissListener(d -> {
            continueStartupFlow(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(context, alertDialog);
        ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("0").setScene(scene));
    }

    // Same shape as the lock-screen dialog: a double-tap guard on confirm, one report per action,
    // and the chain resumed on dismiss.
    private void showNotificationPermissionDialog() {
        MainTabIntroManager.initialized = false;
        if (isFinishing()) return;
        NotificationPermissionAlertDialog alertDialog = new NotificationPermissionAlertDialog(this);
        alertDialog.setmConfirmListener(v -> {
            if (!ClickUtil.isFastDoubleClick()) {
                NotificationPageHelper.openNotificationSetting(context);
                ReportUtil.reportNotificationDialog(new ReportInfo().setAction("1").setFrom("0"));
            }
        });
        alertDialog.setmCancelListener(v -> {
            ReportUtil.reportNotificationDialog(new ReportInfo().setAction("2").setFrom("0"));
        });
        alertDialog.setOnDismissListener(d -> {
            continueStartupFlow(true);
            EventBus.getDefault().post(new NotificationDialogEvent().type(1));
        });
        DialogManager.showDialog(context, alertDialog);
        ReportUtil.reportNotificationDialog(new ReportInfo().setAction("0").setFrom("0"));
    }

    private boolean isLockScreenOpen2() {
        return LockScreenAlertConfigModel.getModelFromSp().isLockScreenOpen();
    }

    // Every startup path goes through here, so the adolescent prompt always comes after the
    // permission step.
    private void continueStartupFlow(boolean needDelay) {
        showAdolescentModelFlow(needDelay);
    }

    // When key_intro_video_list is set, the version check runs 1.5 s later and its callback leads
    // on to the login popup or update. Otherwise a highlight type 3 carrying needDelay is posted
    // and post cards are allowed.
    private void showMainIntroHighlight(boolean needDelay) {
        if (SpUtil.getBoolean("key_intro_video_list")) {
            if (weakHandler == null) {
                weakHandler = new WeakHandler();
            }
            weakHandler.postDelayed(() -> versionCheckPresenter.checkVersion(0), 1500);
        } else {
            EventBus.getDefault().post(new HighLightEvent().type(3).data(needDelay));
            PostCardManager.showEnabled = true;
        }
    }

    // key_has_show_adolescent_model defaults to true and is set false once shown, so the first
    // time it shows if the feature is on. Later it shows again only for type 1, with the mode off
    // and not already checked today; for example type 2 on a later day skips straight to the
    // highlight.
    private void showAdolescentModelFlow(boolean needDelay) {
        boolean result = SpUtil.get("key_has_show_adolescent_model", true);
        int adolescentType = AbTestManager.getInstance().getAdolescentModelType();
        boolean isOpen = SpUtil.get("key_is_adolescent_model_on", false);
        String checkoutPeriod = SpUtil.get("key_adolescent_model_checkou_peroid", "");
        if ((!result && (adolescentType != 1 || isOpen || TextUtils.equals(checkoutPeriod, TimeStampUtils.getInstance().getToday()))) || !AbTestManager.getInstance().isAdolescentModelEnabled()) {
            showMainIntroHighlight(needDelay);
            return;
        }
        if (weakHandler == null) {
            weakHandler = new WeakHandler();
        }
        // The dialog appears after 1000 ms; the shown flag and today's date are saved as soon as
        // it is displayed, not when it is dismissed.
        weakHandler.postDelayed(() -> {
            AdolescentModelAlertDialog alertDialog = new AdolescentModelAlertDialog(this);
            alertDialog.setmGotoListener(v -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    Router.build("qkan://app/adolescent_model_home").go(this);
                    ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("3"));
                }
            });
            alertDialog.setmConfirmListener(v -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("2"));
                }
            });
            alertDialog.setmCancelListener(v -> {
                ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("1"));
            });
            alertDialog.setmOnCancelListener(dialog -> {
                ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("1"));
            });
            alertDialog.setOnDismissListener(dialog -> {
                showMainIntroHighlight(needDelay);
            });
            DialogManager.showDialog(context, alertDialog);
            ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("0"));
            SpUtil.put("key_has_show_adolescent_model", false);
            SpUtil.put("key_adolescent_model_checkou_peroid", TimeStampUtils.getInstance().getToday());
        }, 1000);
    }

    // MainTabIntroManager.initialized is true only when notifications are off and the notification
    // dialog has not been shown today. The first tab switch passes intent data, and heavier work
    // waits for the first idle pass.
    private void initStartupTasks() {
        MainTabIntroManager.initialized = !PushHelper.getInstance().isNotificationEnabled(this) && LastDateHelper.shouldShowToday("notification_show_time_stamp");
        switchToTab(currentTab, true, true);
        showFloatingViews();
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                DebugLoggerHelper.log("--runContinue--addIdleHandler--");
                AdManager2.getInstance().updatePermissionState(MainActivity.this);
                // ColdStartManager starts from the idle handler; its ColdStartEvent later drives
                // onColdStartEvent unless initData already called it.
                ColdStartManager.getInstance().start(null);
                InitializeManager.init(new SoftReference<>(MainActivity.this));
                return false;
            }
        });
        if (AdolescentModelManager.getInstance().shouldShow()) {
            AdolescentModelManager.getInstance().show(this);
        }
    }

    // Forwards results to the permission manager set up by requestStoragePermission, so the
    // screenshot grant and deny callbacks fire.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    // Reloads A/B config, then adds or removes the CAREFULLY and LIVE tabs to match it, calling
    // initialise only when something changed. It then starts the startup-dialog chain and the
    // keep-alive, push, dot and guide work.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Blocks reentry while running; the flag is cleared at the end, so a later event runs the
        // whole flow again.
        if (coldStartRunning.get()) return;
        coldStartRunning.set(true);

        AbTestManager.getInstance().reload();
        boolean bottomTabChanged = false;
        if (AbTestManager.getInstance().isCarefullyTabEnabled() && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CAREFULLY) == null) {
            BottomTabManager.getInstance().addItem(BottomTabType.CAREFULLY, false);
            bottomTabChanged = true;
        } else if (!AbTestManager.getInstance().isCarefullyTabEnabled() && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CAREFULLY) != null) {
            BottomTabManager.getInstance().removeItem(BottomTabType.CAREFULLY);
            bottomTabChanged = true;
        }
        if (QttLiveManager.getInstance().shouldShowLive(false) && AbTestManager.getInstance().isLiveTabEnabled()
                && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE) == null) {
            BottomTabManager.getInstance().addItem(BottomTabType.LIVE, false);
            bottomTabChanged = true;
        } else if ((!QttLiveManager.getInstance().shouldShowLive(false) || !AbTestManager.getInstance().isLiveTabEnabled())
                && BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE) != null) {
            BottomTabManager.getInstance().removeItem(BottomTabType.LIVE);
            bottomTabChanged = true;
        }
        if (bottomTabChanged) {
            BottomTabManager.getInstance().initialise();
        }

        showPersonRedDotIfNeeded();

        EventBus.getDefault().post(ShowLockScreenTipEvent.newInstance());

        // A negative interval never shows startup dialogs, and 0 shows them on every cold start
        // after 1 s. A positive N records the first time and skips, then shows only once more than
        // N days have passed; for N = 3 that is 3 * 24L * 60 * 60 * 1000 = 259,200,000 ms, with
        // 24L keeping the product in long.
        int showStartupDialogAb = AbTestManager.getInstance().getStartupDialogIntervalDays();
        if (showStartupDialogAb < 0) {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            continueStartupFlow(false);
            reportStartupPermissions();
        } else if (showStartupDialogAb == 0) {
            weakHandler.postDelayed(() -> showStartupDialogs(), 1000);
        } else if (showStartupDialogAb > 0) {
            long markTime = SpUtil.get("key_dialog_mark_time", 0L);
            if (markTime == 0) {
                EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                continueStartupFlow(false);
                reportStartupPermissions();
                SpUtil.put("key_dialog_mark_time", System.currentTimeMillis());
            } else {
                if (System.currentTimeMillis() - markTime > showStartupDialogAb * 24L * 60 * 60 * 1000) {
                    weakHandler.postDelayed(() -> showStartupDialogs(), 1000);
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    continueStartupFlow(false);
                    reportStartupPermissions();
                }
            }
        }
        startKeepAliveService(this);
        KeepQAppLiveStrategyManager.getInstance().start(true);
        OperationNotifyManager.getInstance().check(this);
        if (AbTestManager.getInstance().isPushCloseReceiverEnabled()) {
            PushHelper.getInstance().registerCloseBroadcastReceiver();
        }
        // Created here if absent because onDestroy sets it to null; the live-open report and the
        // live bottom guide are delayed through it.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> {
            ReportUtil.reportLiveOpen(new ReportInfo().setAction("2").setIsOpen("2").setIsYqLive(AbTestManager.getInstance().isYqLiveEnabled() ? "1" : "0"));
        }, 1000);
        QttLiveManager.getInstance().onBackground();
        EventBus.getDefault().post(AdManagerEvent.newInstance(AdFloatManager.getInstance().getConfig()));
        RedDotManager.getInstance().requestPersonDot();
        RedDotManager.getInstance().requestSmallVideoDot();
        RedDotManager.getInstance().requestHomeDot();
        EventBus.getDefault().post(HideLayoutEvent.newInstance(AbTestManager.getInstance().getHideLayoutConfig()));
        handler.postDelayed(() -> {
            if (MainTabIntroManager.getInstance().shouldShowLiveBottomGuide()) {
                MainTabIntroManager.getInstance().showLiveBottomGuide(this, BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE));
            }
        }, 1500);

        coldStartRunning.set(false);
    }

    // Returns on API 26 and above, where Android 8.0 limits starting background services, and
    // otherwise starts only when the A/B flag allows.
    private static void startKeepAliveService(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        if (AbTestManager.getInstance().isKeepAliveServiceEnabled()) {
            Intent intent = new Intent();
            intent.setClass(activity, MyKeepAliveAssistantService.class);
            activity.startService(intent);
        }
    }

    // Refreshes the PERSON tab title for the new login state and asks for the lock-screen tip
    // again, whatever the event type.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        int type = event.type;
        BottomTabManager.getInstance().setBottomTabTitle(BottomTabType.PERSON, AccountUtil.getInstance().isLogin() ? "我的" : "未登录", AccountUtil.getInstance().isLogin() ? "我的" : "未登录");
        EventBus.getDefault().post(ShowLockScreenTipEvent.newInstance());
    }
}
