package com.selvirel.video.qkdbase.util;

import android.view.View;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/**
 * The red dots of the bottom tabs. The home and small-video dots follow their AB switches ("home_red_dot",
 * "small_video_red_dot") and show at most once a day, until the tab is opened; the home menu and channel dots
 * are cleared with the home tab. The "Me" dot follows the heartbeat's red spots (PersonDotEvent) while it is off.
 */
public class RedDotManager {

    private static final String KEY_HOME = "key_red_dot_home_cleared";
    private static final String KEY_HOME_MENU = "key_red_dot_home_menu_cleared";
    private static final String KEY_HOME_CHANNEL = "key_red_dot_home_channel_cleared";
    private static final String KEY_SMALL_VIDEO = "key_red_dot_small_video_cleared";
    private static final RedDotManager INSTANCE = new RedDotManager();

    /**
     * True while the "Me" dot is on.
     */
    private volatile boolean personDotShown;

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    public void requestHomeDot() {
        // The dot shows only when the AB switch is on and the tab has not been cleared today.
        showOncePerDay(BottomTabType.HOME, KEY_HOME, AbTestManager.getInstance().getConfig().isHomeRedDot());
    }

    public void requestSmallVideoDot() {
        showOncePerDay(BottomTabType.SMALL_VIDEO, KEY_SMALL_VIDEO,
                AbTestManager.getInstance().getConfig().getSmallVideoRedDot() == AbTestConfig.SMALL_VIDEO_RED_DOT_1);
    }

    /** The home list loaded: a new day may bring the tab dots back. */
    public void checkRedDot() {
        requestHomeDot();
        requestSmallVideoDot();
    }

    /** The heartbeat brings the "Me" page's red spots (PersonDotEvent). */
    public void requestPersonDot() {
        HeartUtil.getInstance().requestHeart(ContextUtil.getContext());
    }

    public void clearHomeDot() {
        clear(BottomTabType.HOME, KEY_HOME);
    }

    public void clearHomeMenuDot() {
        // No tab dot is hidden here; only the day of clearing is stored.
        SpUtil.put(KEY_HOME_MENU, TimeStampUtils.getInstance().getToday());
    }

    public void clearHomeChannelDot() {
        SpUtil.put(KEY_HOME_CHANNEL, TimeStampUtils.getInstance().getToday());
    }

    public void clearSmallVideoDot() {
        clear(BottomTabType.SMALL_VIDEO, KEY_SMALL_VIDEO);
    }

    public void clearPersonDot() {
        BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
        personDotShown = false;
    }

    /** Whether the heartbeat's spots may turn the "Me" dot on: not while it is already on. */
    public boolean isPersonDotEnabled() {
        return !personDotShown;
    }

    public void setPersonDotShown(boolean shown) {
        personDotShown = shown;
    }

    /** The messages were read: the "Me" tab dot they lit goes. */
    public void clearMessageDot() {
        // Message dots and heartbeat spots share the one PERSON dot, so clearing messages also
        // turns off a heartbeat-lit dot.
        clearPersonDot();
    }

    /** Unread messages light the "Me" tab dot; none clear it. */
    public void setMessageCount(int count) {
        // A count of zero or below hides the dot and lets the heartbeat light it again.
        BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, count > 0 ? View.VISIBLE : View.GONE);
        personDotShown = count > 0;
    }

    /**
     * The cleared key holds the day of the last clear; a never-cleared tab holds "" and always
     * passes. This only ever shows a dot, and only clear() hides it. A tab cleared at 23:50 can
     * show again at the first check after midnight.
     */
    private void showOncePerDay(BottomTabType tab, String clearedKey, boolean enabled) {
        if (enabled && !TimeStampUtils.getInstance().getToday().equals(SpUtil.get(clearedKey, ""))) {
            BottomTabManager.getInstance().setRedDotVisibility(tab, View.VISIBLE);
        }
    }

    private void clear(BottomTabType tab, String clearedKey) {
        BottomTabManager.getInstance().setRedDotVisibility(tab, View.GONE);
        SpUtil.put(clearedKey, TimeStampUtils.getInstance().getToday());
    }
}
