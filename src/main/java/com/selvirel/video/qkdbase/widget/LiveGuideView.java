package com.selvirel.video.qkdbase.widget;

import android.content.Context;

import com.selvirel.video.qkdbase.R;

/**
 * A bubble pointing at the live entry: below it when isTop (arrow up), above the live tab otherwise (arrow down).
 */
public class LiveGuideView extends TransYAnimView {

    public LiveGuideView(Context context, boolean isTop) {
        super(context);
        // Child order sets the layout. With isTop the arrow comes first, above the tip; otherwise
        // it goes below the tip.
        if (isTop) {
            addArrow(true);
        }
        addTip(R.string.widget2_live_guide);
        if (!isTop) {
            addArrow(false);
        }
    }
}
