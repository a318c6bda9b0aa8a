/*
 * Decides when to offer the login popup to a user who is not logged in, using the AB config's
 * login popup settings. Callers ask shouldShow at launch, after each finished video or on a like,
 * and call markShown when they open the popup. markShown counts toward a daily limit kept in
 * preferences and marks the popup as open. EventBus events clear the open flag on close, remember
 * a close made without logging in, and record the first feed load from the server. release drops
 * the singleton, so the next getInstance starts with fresh state.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未登录时主动弹出登录框: 启动后、看完几个视频后、点赞时, 按 AB 配置 "login_popup";
 * 每天有次数上限, 用户关掉一次后本次启动不再弹
 */
public class LoginPopupManager {

    public enum Type {
        PLAY, LIKE
    }

    private static final String KEY_DAY = "key_login_popup_day";
    private static final String KEY_COUNT = "key_login_popup_count";
    private static LoginPopupManager instance;

    private int playCount;
    private boolean feedLoaded;
    private boolean popupOpen;
    private boolean closed;

    /**
     * The instance registers with EventBus once, when it is created.
     */
    public static synchronized LoginPopupManager getInstance() {
        if (instance == null) {
            instance = new LoginPopupManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    private static LoginPopup config() {
        LoginPopup popup = AbTestManager.getInstance().getConfig().getLoginPopup();
        // A missing config acts as a default LoginPopup.
        return popup == null ? new LoginPopup() : popup;
    }

    public boolean isEnabled() {
        return config().isEnabled() && !AccountUtil.getInstance().isLogin();
    }

    /** 启动流程走完后: 列表已从服务端加载过才弹 */
    public boolean shouldShow(Activity activity) {
        return activity != null && !activity.isFinishing() && feedLoaded && config().isStartEnabled() && canShow();
    }

    /** PLAY 在每个视频播完时问一次, 计数到配置的个数才弹 */
    public boolean shouldShow(Type type) {
        if (type == Type.PLAY) {
            // The count rises on every call, even when showing is blocked; with a configured count
            // of 3, the third finished video can trigger the popup.
            playCount++;
            return config().getPlayCount() > 0 && playCount >= config().getPlayCount() && canShow();
        }
        return config().isLikeEnabled() && canShow();
    }

    private boolean canShow() {
        int limit = config().getDayLimit();
        // A limit of zero or less means there is no daily limit.
        return isEnabled() && !closed && !popupOpen && (limit <= 0 || shownToday() < limit);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private static int shownToday() {
        // A stored day other than today counts as zero, so the counter restarts each day without a
        // separate reset step.
        return TextUtils.equals(SpUtil.getString(KEY_DAY, ""), today()) ? SpUtil.getInt(KEY_COUNT, 0) : 0;
    }

    public void markShown() {
        // Example: a stored day of yesterday with count 3 gives shownToday 0, so 1 is written
        // along with today's date.
        SpUtil.put(KEY_COUNT, shownToday() + 1);
        SpUtil.putString(KEY_DAY, today());
        playCount = 0;
        popupOpen = true;
    }

    /** 主页销毁: 本次启动的状态作废 */
    public void release() {
        synchronized (LoginPopupManager.class) {
            EventBus.getDefault().unregister(this);
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        if (popupOpen) {
            popupOpen = false;
            // Only a close after this manager's own markShown counts, and the popup stays
            // suppressed only if the user is still logged out.
            closed = !AccountUtil.getInstance().isLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type == 1) {
            playCount = 0;
            closed = false;
        }
    }

    /** 首页列表(type 2)从服务端加载成功 */
    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        if (event.type == 2 && event.success && !event.isCache()) {
            feedLoaded = true;
        }
    }
}
