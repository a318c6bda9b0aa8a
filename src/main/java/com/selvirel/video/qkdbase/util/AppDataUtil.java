package com.selvirel.video.qkdbase.util;

import android.app.Activity;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * App-wide data actions: leaving the app, logging out, wiping the app's data.
 */
public class AppDataUtil {

    /** Leaves the app: the watch history and counters are kept, then every open page finishes. */
    public static void exitApp() {
        // Saved before finishing, so the data survive if the process ends right after.
        VideoHistoryManager.getInstance().save();
        LockScreenAmountUtil.saveAmount();
        Activity activity;
        while ((activity = ActivityTaskManager.getTopActivity()) != null) {
            activity.finish();
        }
    }

    /** Logs out (from 0: the session expired): forgets the account and tells the pages (LoginOrLogoutEvent 1). */
    public static void clearLoginInfo(int from) {
        DebugLoggerHelper.log("--clearLoginInfo--from--" + from);
        // The account is cleared before the event, so subscribers already see the logged-out
        // state.
        AccountUtil.getInstance().clearUser();
        AccountUtil.getInstance().setLoginUid("", false);
        EventBus.getDefault().post(new LoginOrLogoutEvent(1));
    }

    /** Wipes the account, the preferences and the cache files (the backend environment is kept apart). */
    public static void clear() {
        AccountUtil.getInstance().clearUser();
        // commit writes synchronously, so the wipe is on disk when clear returns.
        SpUtil.getPreferences().edit().clear().commit();
        delete(ContextUtil.getContext().getCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because a non-empty directory cannot be deleted. The cache
            // directory itself is kept.
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }
}
