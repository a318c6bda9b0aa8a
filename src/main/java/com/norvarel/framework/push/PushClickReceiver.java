package com.norvarel.framework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvarel.framework.push.support.model.ChannelType;

/**
 * Gets the tap on a notification the app built from a push data message and hands it to the app's receiver.
 */
public class PushClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // valueOf throws if the type extra is missing or not a ChannelType name. receiver()
        // rebuilds the receiver if the process was restarted before the tap.
        PushManager.receiver(context).onClickNotification(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE),
                ChannelType.valueOf(intent.getStringExtra(PushManager.EXTRA_TYPE)));
    }
}
