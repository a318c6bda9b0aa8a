/*
 * Keeps the chosen backend environment in a private preferences file and turns it into a host for
 * UrlConstants. The switch methods store an environment number (plus a host for the custom one)
 * with commit, then read the host back through getHost and apply it. getEnv rereads the stored
 * number on every call. Without a Context, nothing is stored and every reader falls back to
 * release.
 */
package com.selvirel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;

/**
 * The backend environment setting: test, pre-release, release or a custom host. It is kept in the
 * app's preferences (the debug menu restarts the app after a switch) and applied to {@link UrlConstants}.
 */
public class TestEnvironmentUtil {

    private static final String PREFS = "qkd_environment";
    private static final String KEY_ENV = "key_env";
    private static final String KEY_CUSTOM_HOST = "key_custom_host";

    static final String TEST_HOST = "http://staging.example";
    static final String PRE_HOST = "http://beta.example";
    static final String RELEASE_HOST = "http://main.example";

    /**
     * These numbers are what gets stored, so renumbering a constant would reinterpret settings
     * already saved on devices.
     */
    private static final int ENV_RELEASE = 0;
    private static final int ENV_TEST = 1;
    private static final int ENV_PRE = 2;
    private static final int ENV_CUSTOM = 3;

    public static boolean permissionGranted;

    /**
     * Any choice other than release counts, including the custom host.
     */
    public static boolean isTestEnv() {
        return getEnv() != ENV_RELEASE;
    }

    /**
     * The custom label shows the resolved host, which is the release host when no custom host is
     * stored.
     */
    public static String getEnvName() {
        switch (getEnv()) {
            case ENV_TEST:
                return "测试环境";
            case ENV_PRE:
                return "预发布环境";
            case ENV_CUSTOM:
                return "自定义环境 " + getHost();
            default:
                return "正式环境";
        }
    }

    public static void switchToTest() {
        save(ENV_TEST, null);
    }

    public static void switchToPre() {
        save(ENV_PRE, null);
    }

    public static void switchToRelease() {
        save(ENV_RELEASE, null);
    }

    /** Points every backend host at {@code host}, for example http://127.0.0.1:8080. */
    public static void setCustomEnv(String host) {
        save(ENV_CUSTOM, host);
    }

    /** The host of the chosen environment. */
    static String getHost() {
        switch (getEnv()) {
            case ENV_TEST:
                return TEST_HOST;
            case ENV_PRE:
                return PRE_HOST;
            case ENV_CUSTOM:
                String host = prefs().getString(KEY_CUSTOM_HOST, null);
                return TextUtils.isEmpty(host) ? RELEASE_HOST : trimSlash(host);
            default:
                return RELEASE_HOST;
        }
    }

    private static int getEnv() {
        SharedPreferences prefs = prefs();
        return prefs == null ? ENV_RELEASE : prefs.getInt(KEY_ENV, ENV_RELEASE);
    }

    private static void save(int env, String host) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // commit writes synchronously, so the getHost call below sees the new value. Putting a
            // null host removes the custom key, so a later custom switch never reuses an old host.
            prefs.edit().putInt(KEY_ENV, env).putString(KEY_CUSTOM_HOST, host).commit();
        }
        // Runs even without preferences, in which case getHost returns the release host.
        UrlConstants.apply(getHost());
    }

    private static SharedPreferences prefs() {
        Context context = ContextUtil.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String trimSlash(String host) {
        // Only one slash is removed, so a host ending in "//" keeps one.
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
