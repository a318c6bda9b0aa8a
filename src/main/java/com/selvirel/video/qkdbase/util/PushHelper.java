/*
 * Shows push messages as system notifications on one shared "push" channel, decodes their
 * payloads, and reports receipt and taps to statistics. For the Xiaomi channel the payload text is
 * parsed directly; for the other channels it is pulled out of a whole-message JSON object first,
 * and both paths return null instead of throwing on bad input. The single instance registers on
 * the EventBus when it is first built, so a network-back event binds the member id as the push
 * alias again. The permanent notification shares state with the close receiver:
 * createPermanentNotification records its id, and the receiver set up by
 * registerCloseBroadcastReceiver cancels that id when the close button's broadcast arrives.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NotificationUtil;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.PushModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import statistic.StatisticsUtil;
import statistic.report.ReportUtil;

/**
 * Push helper: parses push messages, shows them as notifications, keeps the permanent notification and binds
 * the signed-in member as the push alias.
 */
public class PushHelper {

    /**
     * Channel id used by every notification built here; builder creates the channel on Android 8.0
     * and later only when it is missing.
     */
    private static final String CHANNEL_ID = "push";
    /**
     * volatile so that the double-checked lock in getInstance hands a fully built instance to
     * other threads.
     */
    private static volatile PushHelper instance;

    /**
     * Set once the permanent notification is posted; while it is true, createPermanentNotification
     * does nothing until resetPermanentNotificationStatus clears it.
     */
    private boolean permanentCreated;
    /**
     * Id of the posted permanent notification, -1 until one is posted; the close receiver cancels
     * only when it is 0 or above.
     */
    private int permanentId = -1;
    /**
     * Kept so that registerCloseBroadcastReceiver registers at most one receiver for this
     * instance.
     */
    private BroadcastReceiver closeReceiver;

    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }
        return instance;
    }

    private PushHelper() {
        // Registering in the private constructor ties the subscription to the single instance for
        // the life of the process.
        EventBus.getDefault().register(this);
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationUtil.isNotificationEnabled(context);
    }

    /** Binds the signed-in member's id as the push alias of every channel's token. */
    public void setPushAlias() {
        UserModel user = AccountUtil.getInstance().getUser();
        // Nothing is bound for a missing or invalid user or an empty member id; the network event
        // calls this again later.
        if (AccountUtil.getInstance().isValidUser(user) && !TextUtils.isEmpty(user.getMemberId())) {
            PushManager.setAlias(ContextUtil.getContext(), user.getMemberId());
        }
    }

    /** Xiaomi hands over the payload alone; the other channels hand over the whole message. */
    public boolean isMessageComplete(ChannelType type) {
        // A null type also counts as complete, since only XIAOMI returns false.
        return type != ChannelType.XIAOMI;
    }

    public PushCustomContentModel parseMsgForXiaomi(String message) {
        try {
            // Any RuntimeException thrown while parsing gives null, so callers need only a null
            // check.
            return JSONUtils.toObj(message, PushCustomContentModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A whole message: {"title": ..., "content": ..., "payload": payload object or its JSON text}. */
    public PushCustomContentModel parseMsgForOther(String message) {
        try {
            // A message that is not a JSON object throws and so returns null; a missing payload or
            // a JSON null payload also gives null.
            JsonElement payload = new JsonParser().parse(message).getAsJsonObject().get("payload");
            if (payload == null || payload.isJsonNull()) {
                return null;
            }
            // A string payload is parsed from its text, e.g. "payload":"{\"id\":\"7\"}" yields
            // {"id":"7"}, while an object payload is serialised back to text, so both shapes reach
            // the same parser.
            return parseMsgForXiaomi(payload.isJsonPrimitive() ? payload.getAsString() : payload.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getPushChannel(ChannelType type) {
        // Lower-cases the enum name with Locale.US so the result does not change under locales
        // such as Turkish; null gives an empty string.
        return type == null ? "" : type.name().toLowerCase(Locale.US);
    }

    /** action "0": received, "1": tapped. */
    public void onNotificationReport(PushCustomContentModel model, String action) {
        Map<String, String> params = new HashMap<>();
        // model must not be null; its values go in as they are, with the operate type turned into
        // text.
        params.put("push_id", model.getId());
        params.put("channel", model.getPushChannelType());
        params.put("operate_type", String.valueOf(model.getOperateType()));
        params.put("action", action);
        StatisticsUtil.track(ReportUtil.CMD_EVENT, "push", params);
    }

    public void createNotify(final PushModel push, PushCustomContentModel model) {
        final Context context = ContextUtil.getContext();
        final NotificationCompat.Builder builder = builder(context)
                .setContentTitle(push.getTitle())
                .setContentText(push.getText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(push.getText()))
                .setContentIntent(push.getPendingIntent())
                .setAutoCancel(true)
                .setDefaults(push.getSoundType() == 1 ? Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS);
        // Without an image url the notification is posted at once, on the calling thread.
        if (TextUtils.isEmpty(push.getImageUrl())) {
            manager(context).notify(push.getNotifyId(), builder.build());
            return;
        }
        // The image is downloaded on a new thread because network access on the main thread is not
        // allowed; the notification is posted from that thread once the download finishes or
        // fails.
        new Thread(() -> {
            Bitmap picture = null;
            try (InputStream in = new URL(push.getImageUrl()).openStream()) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed download, or an image that decodeStream cannot decode and returns as null,
            // leaves the plain big-text notification.
            if (picture != null) {
                builder.setLargeIcon(picture)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(push.getText()));
            }
            // Posting under the same notify id as the plain path means each message still yields
            // one notification.
            manager(context).notify(push.getNotifyId(), builder.build());
        }).start();
    }

    /** The ongoing notification that opens the home screen, once per run of the home screen; it has a close button. */
    public void createPermanentNotification(int notifyId) {
        Context context = ContextUtil.getContext();
        if (permanentCreated) {
            return;
        }
        // The open intent names the main activity by class name and adds NEW_TASK so it can start
        // from outside the app's tasks.
        Intent open = new Intent().setComponent(new ComponentName(context.getPackageName(),
                "com.selvirel.video.qkdbase.activity.MainActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits the close broadcast to this package, to match the not-exported
        // receiver below.
        Intent close = new Intent(closeAction(context)).setPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT refreshes an existing intent with the same request code, which here
        // is notifyId.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Notification notification = builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.push_permanent_text))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, notifyId, open, flags))
                .addAction(0, context.getString(R.string.push_permanent_close), PendingIntent.getBroadcast(context, notifyId, close, flags))
                .build();
        manager(context).notify(notifyId, notification);
        // Recorded only after notify, so that the close receiver cancels the id that was actually
        // posted.
        permanentId = notifyId;
        permanentCreated = true;
    }

    public void resetPermanentNotificationStatus() {
        permanentCreated = false;
    }

    /** Listens for the permanent notification's close button. */
    public void registerCloseBroadcastReceiver() {
        if (closeReceiver != null) {
            return;
        }
        // The application context keeps the receiver registered beyond the life of any single
        // activity.
        Context context = ContextUtil.getContext().getApplicationContext();
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A close broadcast that arrives before any permanent notification was posted does
                // nothing.
                if (permanentId >= 0) {
                    manager(context).cancel(permanentId);
                }
            }
        };
        IntentFilter filter = new IntentFilter(closeAction(context));
        // From Android 13 (API 33) an export flag can be passed; RECEIVER_NOT_EXPORTED lets only
        // this app's own broadcasts through.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(closeReceiver, filter);
        }
    }

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // bind the alias again once the network is back
        if (NetworkUtil.isNetworkAvailable(ContextUtil.getContext())) {
            setPushAlias();
        }
    }

    private static String closeAction(Context context) {
        // The action is prefixed with the package name, e.g. package a.b gives
        // a.b.push.CLOSE_PERMANENT.
        return context.getPackageName() + ".push.CLOSE_PERMANENT";
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static NotificationCompat.Builder builder(Context context) {
        // Notification channels exist from Android 8.0 (API 26); the lookup keeps the channel from
        // being recreated on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager(context).getNotificationChannel(CHANNEL_ID) == null) {
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Falls back to the platform's default app icon when the application info has no icon,
        // which shows up as 0.
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon);
    }
}
