/*
 * Reads the active network from ConnectivityManager to tell whether the device is connected, and
 * whether over Wi-Fi or mobile data. A null context or a missing service counts as offline. The
 * class also keeps at most one connectivity-change receiver, registered on the application
 * context. Registering first unregisters the previous receiver. Both calls are synchronized on the
 * class, so the static pair of fields changes as a unit.
 */
package com.selvirel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, and the app's one connectivity-change receiver.
 */
public class NetworkUtil {

    /**
     * receiver and receiverContext are set and cleared together. The context is the one the
     * receiver was registered on, and unregistering needs that same context.
     */
    private static BroadcastReceiver receiver;
    private static Context receiverContext;

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which every check below reads
        // as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // The type is checked only on a connected network. A connected VPN or ethernet network is
        // neither Wi-Fi nor mobile here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Registers the receiver for connectivity changes, replacing the one registered before. */
    @SuppressWarnings("deprecation")
    public static synchronized void registerReceiver(Context context, BroadcastReceiver networkReceiver) {
        unregisterReceiver();
        // Storing the application context keeps the static field from holding an activity.
        receiverContext = context.getApplicationContext();
        receiver = networkReceiver;
        receiverContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterReceiver() {
        if (receiver != null) {
            try {
                // An IllegalArgumentException (the receiver was not registered) is logged.
                receiverContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The fields are cleared even after that exception, so the next registerReceiver
            // starts fresh.
            receiver = null;
            receiverContext = null;
        }
    }
}
