package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Activity;

import com.selvirel.sdk.social.SocialEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * The small-video page's "not interested" dialog: the same reasons and feedback as the feed's.
 */
public class DislikeDialog extends DislikeAlgorithmDialog {

    /**
     * Passes every argument to the parent unchanged and adds no state of its own, so this dialog
     * behaves exactly as the parent does.
     */
    public DislikeDialog(Activity activity, int style, String pvId, String id) {
        super(activity, style, pvId, id);
    }

    // declared here as well: EventBus's index looks the subscriber method up on this class
    @Override
    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        // Only forwards the event; all handling stays in the parent.
        super.onSocialEvent(event);
    }
}
