/*
 * Gates performance reporting behind one shared enabled flag and forwards integer codes and
 * PerfEvent objects to a static ITimeCalc. init has to run first: it reads the config's enabled
 * flag and creates the calculator, and until then every report is dropped because timeCalc is
 * still null. Page-scoped events use a Context's hashCode (an Activity or a WebView's context) as
 * the page key. The nested lifecycle callbacks, installed by registerLifecycle, report activity
 * creation, resume and pause, and record resume and pause timestamps in StartupPagePause.
 */
package com.quaveza.performance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.quaveza.performance.util.ActivityHelper;
import com.quaveza.performance.util.AdapterDataObserverImp;
import com.quaveza.performance.util.PerfLogger;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PerfSdk {

    private static final String TAG = PerfEvent.class.getSimpleName();
    /**
     * Set only by init while enabled; while it is null, every forwarding method below does
     * nothing.
     */
    private static ITimeCalc timeCalc;
    /**
     * Starts true, so the enabled checks pass until init reads a config with the flag off; init
     * with a null config leaves it unchanged.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(true);

    public static boolean isEnabled() {
        return enabled.get();
    }

    /**
     * A null config keeps the current flag and is still handed to TimeCalc.getInstance. When
     * disabled, this returns before the calculator is created, so later reports are dropped;
     * otherwise the last step sends a fixed code through the new calculator.
     */
    public static void init(PerfConfig config) {
        if (config != null) {
            enabled.set(config.isEnabled());
        }
        if (!isEnabled()) {
            return;
        }
        timeCalc = TimeCalc.getInstance(config);
        reportCode(-2147483647);
    }

    /**
     * Has no enabled check, because each callback checks the flag itself; each call registers
     * another instance with its own first-launch flag.
     */
    public static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new PerfMonitorLifecycle());
    }

    public static void startActivityHelper() {
        if (!isEnabled()) {
            return;
        }
        ActivityHelper.hookInstrumentation();
    }

    public static void reportCode(int code) {
        dispatchCode(code, null);
    }

    public static void reportCodeWithParams(int code, Map<String, String> params) {
        dispatchCode(code, params);
    }

    /**
     * Unlike dispatchCode, this has no enabled check and relies only on timeCalc being non-null;
     * sendEvent and dispatchEvent behave the same way.
     */
    public static void reportEvent(PerfEvent event) {
        if (timeCalc != null) {
            timeCalc.onEvent(event);
        }
    }

    /**
     * Observes only the adapter present at call time, so an adapter set later is not watched; the
     * page key is wrapped in a single-entry map under "page_name". A null view or adapter
     * registers nothing and only logs a warning.
     */
    public static void observeRecyclerView(RecyclerView recyclerView, String pageKey) {
        if (!isEnabled()) {
            return;
        }
        boolean ready = false;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.registerAdapterDataObserver(
                        new AdapterDataObserverImp(recyclerView, Collections.singletonMap("page_name", pageKey)));
                ready = true;
            }
        }
        //warning
        if (!ready) {
            PerfLogger.logWarning("recyclerView is not ready");
        }
    }

    /**
     * Same as observeRecyclerView, but the caller's map is passed to the observer as given.
     */
    public static void observeRecyclerViewWithParams(RecyclerView recyclerView, Map<String, String> params) {
        if (!isEnabled()) {
            return;
        }
        boolean ready = false;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.registerAdapterDataObserver(new AdapterDataObserverImp(recyclerView, params));
                ready = true;
            }
        }
        //warning
        if (!ready) {
            PerfLogger.logWarning("recyclerView is not ready");
        }
    }

    public static void attachPageName(View target, String pageName) {
        if (!isEnabled()) {
            return;
        }
        if (target == null) {
            PerfLogger.logWarning("recyclerView is not ready");
            return;
        }

        // View.post defers the lookup to a later run on the main thread rather than this call; the
        // page name is captured now.
        target.post(() -> applyPageName(target, pageName));
    }

    /**
     * When no CustomFrameLayout is found, a fixed code is reported with the page name as its only
     * parameter instead of failing.
     */
    private static void applyPageName(View target, String pageName) {
        CustomFrameLayout layout = CustomFrameLayout.findIn(target);
        if (layout != null) {
            layout.setPageName(pageName);
        } else {
            reportCodeWithParams(-2147483639, Collections.singletonMap("page_name", pageName));
        }
    }

    /**
     * reportPageEvent, reportPageName and reportPageParams send the same code and differ only in
     * the parameters attached.
     */
    public static void reportPageEvent() {
        dispatchCode(1073741952, null);
    }

    public static void reportPageName(String pageName) {
        dispatchCode(1073741952, Collections.singletonMap("page_name", pageName));
    }

    public static void reportPageParams(Map<String, String> params) {
        dispatchCode(1073741952, params);
    }

    /**
     * The page key is pageContext.hashCode(), so a start and end pair must come from the same
     * Context instance to share a key. This path has no enabled check.
     */
    public static void reportContextEvent(int code, Context pageContext) {
        if (pageContext == null) {
            PerfLogger.logError("page ", new IllegalArgumentException("context is null"));
            return;
        }
        PerfEvent event = PerfEvent.Builder.create(code).setPageKey(pageContext.hashCode()).build();
        sendEvent(event);
    }

    /**
     * The lifecycle callbacks call this on resume and reportContextEnd on pause, so both events
     * share one page key per activity.
     */
    public static void reportContext(Context pageContext) {
        if (pageContext == null) {
            PerfLogger.logError("page ", new IllegalArgumentException("context is null"));
            return;
        }
        PerfEvent event = PerfEvent.Builder.create(1073742848).setPageKey(pageContext.hashCode()).build();
        sendEvent(event);
    }

    public static void reportContextEnd(Context pageContext) {
        if (pageContext == null) {
            PerfLogger.logError("page ", new IllegalArgumentException("context is null"));
            return;
        }
        PerfEvent event = PerfEvent.Builder.create(1073742976).setPageKey(pageContext.hashCode()).build();
        sendEvent(event);
    }

    /**
     * Single gate for code reports: the code is dropped when disabled or before init has created
     * the calculator. params may be null.
     */
    private static void dispatchCode(int code, Map<String, String> params) {
        if (!isEnabled()) {
            return;
        }
        if (timeCalc != null) {
            timeCalc.onCode(code, params);
        }
    }

    public static void sendEvent(PerfEvent event) {
        if (timeCalc != null) {
            timeCalc.onEvent(event);
        }
    }

    /**
     * dispatchCodeAll and sendCode are thin aliases over the same gated path.
     */
    public static void dispatchCodeAll(int code, Map<String, String> params) {
        dispatchCode(code, params);
    }

    public static void sendCode(int code) {
        dispatchCodeAll(code, null);
    }

    public static void dispatchEvent(PerfEvent event) {
        if (timeCalc != null) {
            timeCalc.onEvent(event);
        }
    }

    /**
     * A null WebView or a null context is logged and dropped rather than thrown; the key is the
     * hashCode of the WebView's context.
     */
    public static void reportWebPage(int code, WebView attachWebView) {
        if (!isEnabled()) {
            return;
        }
        //warning null
        if (attachWebView == null) {
            PerfLogger.logError("webPage", new IllegalArgumentException("attach webview is null"));
            return;
        }
        //warning null
        Context webViewContext = attachWebView.getContext();
        if (webViewContext == null) {
            PerfLogger.logError("webPage", new IllegalStateException("webview context is null"));
            return;
        }
        int key = webViewContext.hashCode();
        if (timeCalc != null) {
            timeCalc.onEvent(PerfEvent.Builder.create(code).setPageKey(key).build());
        }
    }

    /**
     * Unlike reportWebPage, a null view here throws IllegalArgumentException, but only while
     * enabled.
     */
    public static void reportWebView(WebView webView) {
        if (!isEnabled()) {
            return;
        }
        if (webView == null) {
            throw new IllegalArgumentException("attach webview is null");
        }
        reportWebPage(536887296, webView);
    }

    /**
     * Passes the code straight to the calculator with no enabled check.
     */
    public static void forwardCode(int from) {
        if (timeCalc != null) {
            timeCalc.forward(from);
        }
    }

    public static void reset() {
    }

    /**
     * firstLaunch makes the first activity created under this instance send a one-time code.
     */
    public static class PerfMonitorLifecycle implements Application.ActivityLifecycleCallbacks {

        AtomicBoolean firstLaunch = new AtomicBoolean(true);

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!isEnabled()) {
                return;
            }
            // compareAndSet lets exactly one call win even under concurrent calls, so the one-time
            // code goes out once per instance.
            if (firstLaunch.compareAndSet(true, false)) {
                reportCode(-2147483646);
            }
            // The page name is reported first, then a context event keyed by this activity, which
            // later resume and pause events share.
            reportPageName(activity.getLocalClassName());
            reportContextEvent(1073742080, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!isEnabled()) {
                return;
            }
            // Runs on every start, including restarts of the same activity.
            ActivityHelper.delegateDecorView(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!isEnabled()) {
                return;
            }
            reportContext(activity);
            // StartupPagePause keys by the same hashCode, turned into a string.
            StartupPagePause.recordResume(String.valueOf(activity.hashCode()));
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!isEnabled()) {
                return;
            }
            reportContextEnd(activity);
            StartupPagePause.recordPause(String.valueOf(activity.hashCode()));
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
