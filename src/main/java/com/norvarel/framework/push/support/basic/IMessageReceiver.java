package com.norvarel.framework.push.support.basic;

import android.app.PendingIntent;
import android.content.Context;

import com.norvarel.framework.push.support.model.ChannelType;

import java.util.List;

/**
 * The app's push callbacks. The app names its implementation in the manifest meta-data
 * {@code com.norvarel.framework.push.RECEIVER}; PushManager calls it on the main thread.
 */
public interface IMessageReceiver {

    /**
     * regId is the token the channel issued.
     */
    void onReceiveClientId(Context context, String regId, ChannelType type);

    void onReceiveMessage(Context context, String message, ChannelType type);

    void onClickNotification(Context context, String message, ChannelType type);

    /**
     * The app posts the notification using dataId and pendingIntent; a tap then comes back through
     * PushClickReceiver to onClickNotification.
     */
    void onReceiveData(Context context, String message, boolean normal, ChannelType type, int dataId, PendingIntent pendingIntent);

    /**
     * channel is the ChannelType name.
     */
    void openRegister(Context context, String regId, String channel);

    void bindAlias(Context context, String regId, String channel, String alias);

    void setTags(Context context, String regId, String channel, List<String> tags);
}
