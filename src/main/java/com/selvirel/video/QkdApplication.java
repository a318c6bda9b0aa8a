/*
 * Starts the app through Tinker's application loader, which hands the real application logic to
 * the delegate class named in the constructor. attachBaseContext stores the context and, only in
 * the main process, starts performance monitoring and reports a first point. getSharedPreferences
 * reads a cached flag once and, when it equals "1" and the helper reports support, serves
 * preferences from a static per-name cache of custom implementations instead of the platform's.
 * onTrimMemory forwards memory pressure to the player view.
 */
package com.selvirel.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qukan.media.player.QkmPlayerView;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.util.PerfSdkManager;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.util.sharedpreferenceimpl.SharedPreferencesHelper;
import com.selvirel.video.qkdbase.util.sharedpreferenceimpl.SharedPreferencesImpl;
import com.selvirel.video.utils.InitStepHelper;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class QkdApplication extends TinkerApplication {

    /**
     * Keyed by preference file name and shared by all callers, so each name maps to one instance;
     * access is guarded by locking on this map.
     */
    private static final HashMap<String, SharedPreferencesImpl> sSharedPrefs = new HashMap<>();

    private boolean isUseSpOptimizing = false;//是否使用SharedPreferences加速
    private AtomicBoolean mHasInit = new AtomicBoolean(false);

    public QkdApplication() {
        super(
                ShareConstants.TINKER_ENABLE_ALL,
                "com.selvirel.video.QkdApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        DebugLoggerHelper.log("--AppApmManager--");
        ContextUtil.setContext(this);

        if (InitStepHelper.getInstance().isMainProcess(this)) {
            PerfSdkManager.init(base);
            AppApmManager.getInstance().init(base);
            AppApmManager.getInstance().reportPoint(1, "Application");
            DebugLoggerHelper.log("--AppApmManager--main--");
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            QkmPlayerView.onTrimMemory(level);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // The switch is read lazily on the first call, because preferences may be requested before
        // any other setup runs; later calls reuse the stored flag.
        if (!mHasInit.get()) {
            ContextUtil.setContext(this);
            isUseSpOptimizing = TextUtils.equals(SimpleCache.get(ContextUtil.getContext()).getAsString("key_sp_optimizing"), "1");
            mHasInit.set(true);
        }
        if (SharedPreferencesHelper.isSupported() && isUseSpOptimizing) {
            DebugLoggerHelper.log("--getSharedPreferences--" + "custom");
            SharedPreferencesImpl sp;
            synchronized (sSharedPrefs) {
                sp = sSharedPrefs.get(name);
                if (sp == null) {
                    File prefsFile = SharedPreferencesHelper.getPrefsFile(this, name);
                    sp = new SharedPreferencesImpl(prefsFile, mode);
                    sSharedPrefs.put(name, sp);
                    // A freshly built instance is returned at once, skipping the reload check
                    // below.
                    return sp;
                }
            }
            // With MODE_MULTI_PROCESS set, a cached instance is asked to reload in case another
            // process changed the file.
            if ((mode & Context.MODE_MULTI_PROCESS) != 0) {
                sp.reloadIfNeeded();
            }
            return sp;
        } else {
            return super.getSharedPreferences(name, mode);
        }
    }
}
