/*
 * Supplies CommonNavigator.setAdapter with the title count, a title view per index and the
 * indicator.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
