package com.selvirel.video.qkdbase.util;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.quaveza.performance.PerfConfig;
import com.quaveza.performance.PerfSdk;
import com.selvirel.sdk.config.model.AppApmConfig;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.BuildConfig;

/**
 * Sets up the performance SDK at process start (on only while the server's page-timing switch is on) and
 * passes the app's launch stages and list pages to it.
 */
public class PerfSdkManager {

    public static void init(Context context) {
        // PerfConfig reads the page-timing switch from AppApmConfig below, so AppApmConfig must be
        // set up first.
        AppApmConfig.init(context);
        PerfConfig config = new PerfConfig(BuildConfig.APPLICATION_ID);
        config.setDebug(BuildConfig.DEBUG);
        config.setEnabled(AppApmConfig.isPageComsumeEnable());
        PerfSdk.init(config);
        // during attachBaseContext the base context has no application yet; ContextUtil holds it
        Context app = ContextUtil.getContext();
        // Lifecycle tracking is registered only when the SDK is on and an Application is at hand;
        // otherwise no pages are timed.
        if (PerfSdk.isEnabled() && app instanceof Application) {
            PerfSdk.registerLifecycle((Application) app);
        }
    }

    /** A launch stage: -2147483645 splash shown, -2147483644 splash ad shown, -2147483643 splash ended. */
    public static void markStage(int code) {
        PerfSdk.reportCode(code);
    }

    /** Times the list page's first layouts. */
    public static void monitor(RecyclerView recyclerView, String pageName) {
        PerfSdk.observeRecyclerView(recyclerView, pageName);
    }
}
