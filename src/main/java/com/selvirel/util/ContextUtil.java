package com.selvirel.util;

import android.content.Context;

/**
 * Holds the application context, set once at start by QkdApplication.
 */
public class ContextUtil {

    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context, or ctx itself when that is null; null clears the stored
        // context.
        context = ctx == null ? null : (ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext());
    }

    public static Context getContext() {
        return context;
    }

    /** The app's label from the manifest. */
    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
