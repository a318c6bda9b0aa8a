package com.selvirel.video.qkdbase.widget;

import android.content.Context;

import com.selvirel.video.qkdbase.R;

/**
 * The first-run hint that the list scrolls up for more videos.
 */
public class ListScrollAnimView extends TransYAnimView {

    public ListScrollAnimView(Context context) {
        super(context);
        // The arrow goes above the tip and points up.
        addArrow(true);
        addTip(R.string.widget2_list_scroll);
    }
}
