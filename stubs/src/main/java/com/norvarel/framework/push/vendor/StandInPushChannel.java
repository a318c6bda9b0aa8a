// Stands in for the vendor push SDKs behind com.norvarel.framework.push (Xiaomi MiPush, Huawei HMS push,
// OPPO push, Getui): PushManager registers with it, and a run hands it a token, a message, a notification
// message or a notification tap as a vendor's push service would.
package com.norvarel.framework.push.vendor;

import com.norvarel.framework.push.support.model.ChannelType;

public class StandInPushChannel {

    public interface Callback {
        void onToken(ChannelType type, String token);

        void onMessage(ChannelType type, String message);

        void onNotificationMessage(ChannelType type, String message, boolean normal);

        void onNotificationClicked(ChannelType type, String message);
    }

    private static volatile Callback callback;

    public static void register(Callback cb) {
        callback = cb;
    }

    public static void deliverToken(ChannelType type, String token) {
        if (callback != null) {
            callback.onToken(type, token);
        }
    }

    /** A pass-through message. */
    public static void deliverMessage(ChannelType type, String message) {
        if (callback != null) {
            callback.onMessage(type, message);
        }
    }

    /** A notification message for the app to show; normal is false for a silent one. */
    public static void deliverData(ChannelType type, String message, boolean normal) {
        if (callback != null) {
            callback.onNotificationMessage(type, message, normal);
        }
    }

    /** A tap on a notification the vendor showed. */
    public static void clickNotification(ChannelType type, String message) {
        if (callback != null) {
            callback.onNotificationClicked(type, message);
        }
    }
}
