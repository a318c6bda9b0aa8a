/*
 * Wires the vendor push channels to the app's receiver. init copies the app key and version into
 * InternalManager, creates the receiver named in the manifest and registers one channel callback.
 * That callback remembers tokens per channel, passes messages and clicks on, and gives each data
 * message a click PendingIntent that comes back through PushClickReceiver. Every receiver call is
 * posted to the main thread; setAlias later binds an alias to each token remembered so far.
 */
package com.norvarel.framework.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.vendor.StandInPushChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the vendor push channels and hands what they deliver to the app's {@link IMessageReceiver} on the
 * main thread. The manifest names the receiver class (meta-data RECEIVER) and the app's push key (APP_KEY).
 */
public class PushManager {

    static final String META_RECEIVER = "com.norvarel.framework.push.RECEIVER";
    static final String META_APP_KEY = "com.norvarel.framework.push.APP_KEY";
    static final String EXTRA_MESSAGE = "push_message";
    static final String EXTRA_TYPE = "push_type";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gives each data message its own PendingIntent request code; one shared code with
     * FLAG_UPDATE_CURRENT would let a newer message overwrite the extras of an earlier
     * notification's click.
     */
    private static final AtomicInteger dataIds = new AtomicInteger();
    /**
     * Latest token per channel, written by the channel callback and read by setAlias; a new token
     * replaces the old one.
     */
    private static final Map<ChannelType, String> tokens = new ConcurrentHashMap<>();
    private static IMessageReceiver receiver;

    public static void init(Activity activity) {
        // The callbacks outlive this call, so they hold the application context instead of the
        // Activity.
        final Context context = activity.getApplicationContext();
        PackageInfo info = packageInfo(context);
        InternalManager manager = InternalManager.getInstance();
        // The manifest needs meta-data on the application; without it metaData is null and this
        // line throws.
        manager.appKey = info.applicationInfo.metaData.getString(META_APP_KEY);
        manager.appVersion = info.versionName;
        manager.buildVersion = String.valueOf(info.versionCode);
        final IMessageReceiver r = receiver(context);
        StandInPushChannel.register(new StandInPushChannel.Callback() {
            @Override
            public void onToken(ChannelType type, String token) {
                tokens.put(type, token);
                // Reported in this order: the client id, then the registration under the channel's
                // enum name.
                mainHandler.post(() -> {
                    r.onReceiveClientId(context, token, type);
                    r.openRegister(context, token, type.name());
                });
            }

            @Override
            public void onMessage(ChannelType type, String message) {
                mainHandler.post(() -> r.onReceiveMessage(context, message, type));
            }

            @Override
            public void onNotificationMessage(ChannelType type, String message, boolean normal) {
                // the app shows it; a tap on it comes back through PushClickReceiver
                int dataId = dataIds.incrementAndGet();
                // The click broadcast carries the message and channel name, which
                // PushClickReceiver turns back into a ChannelType.
                Intent click = new Intent(context, PushClickReceiver.class)
                        .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_TYPE, type.name());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, dataId, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mainHandler.post(() -> r.onReceiveData(context, message, normal, type, dataId, pendingIntent));
            }

            @Override
            public void onNotificationClicked(ChannelType type, String message) {
                mainHandler.post(() -> r.onClickNotification(context, message, type));
            }
        });
    }

    /** Binds the alias (the signed-in member) to the token of each channel that has one. */
    public static void setAlias(Context context, final String alias) {
        final Context app = context.getApplicationContext();
        final IMessageReceiver r = receiver(app);
        // Only tokens known now are bound; a token that arrives later is not bound by this call,
        // and with no tokens nothing happens.
        for (final Map.Entry<ChannelType, String> token : tokens.entrySet()) {
            mainHandler.post(() -> r.bindAlias(app, token.getValue(), token.getKey().name(), alias));
        }
    }

    /** The app's receiver, made from the manifest meta-data on first use (a tap may restart the process). */
    static synchronized IMessageReceiver receiver(Context context) {
        if (receiver == null) {
            String name = packageInfo(context).applicationInfo.metaData.getString(META_RECEIVER);
            try {
                // The named class needs a public no-argument constructor; a class that does not
                // implement IMessageReceiver fails the cast with an unwrapped ClassCastException.
                receiver = (IMessageReceiver) Class.forName(name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no push receiver " + name, e);
            }
        }
        return receiver;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled at all.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
