package com.selvirel.video.qkdbase.widget;

import android.content.Context;

import com.selvirel.video.qkdbase.R;

/**
 * A bubble above the "me" tab telling that offline videos are there.
 */
public class OfflineGuideView extends TransYAnimView {

    public OfflineGuideView(Context context) {
        super(context);
        // The tip comes first, with a down arrow below it pointing at the tab.
        addTip(R.string.widget2_offline_guide);
        addArrow(false);
    }
}
