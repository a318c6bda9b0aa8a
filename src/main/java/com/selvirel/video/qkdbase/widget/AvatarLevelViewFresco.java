/*
 * Sets circle rounding and a light gray placeholder once in the constructor, so every image set
 * later is drawn round and gray shows until it loads; setAvatarUrl passes the url to Fresco
 * through LoadImageUtil.getUri.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.LoadImageUtil;

/**
 * A round avatar loaded by Fresco.
 */
public class AvatarLevelViewFresco extends SimpleDraweeView {

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        getHierarchy().setPlaceholderImage(new ColorDrawable(Color.LTGRAY));
    }

    public void setAvatarUrl(String url) {
        setImageURI(LoadImageUtil.getUri(url));
    }
}
