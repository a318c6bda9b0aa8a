/*
 * Adds a heart glyph at the touch point of a double tap, grows it, then floats it up while it
 * fades, and removes it when the animation ends. It also bounces the given like view.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.util.DensityUtil;

import java.util.Random;

/**
 * The layer over a small video where a double tap makes a heart pop up under the finger, grow, float up and fade,
 * while the like button gives a bounce.
 */
public class LoveAnimView extends FrameLayout {

    private final Random random = new Random();

    public LoveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAnim(View likeView, MotionEvent event) {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2764");
        heart.setTextColor(Color.rgb(255, 45, 85));
        heart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
        // The heart is measured before layout so its size can centre it on the finger.
        heart.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Raw screen coordinates minus this layout's screen position give coordinates inside the
        // layout.
        heart.setX(event.getRawX() - location[0] - heart.getMeasuredWidth() / 2f);
        heart.setY(event.getRawY() - location[1] - heart.getMeasuredHeight() / 2f);
        // Random tilt between -20 and 20 degrees.
        heart.setRotation(random.nextInt(41) - 20);
        heart.setScaleX(0.6F);
        heart.setScaleY(0.6F);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The heart grows for 200 ms, then rises 120 dp and fades over 600 ms. It is removed at
        // the end, so hearts do not pile up.
        heart.animate().scaleX(1.2F).scaleY(1.2F).setDuration(200).withEndAction(() -> heart.animate()
                .translationYBy(-DensityUtil.dp2px(120.0F)).alpha(0F).setDuration(600)
                .withEndAction(() -> removeView(heart)));
        // The like view grows by 30% and returns to normal size, 150 ms each way.
        if (likeView != null) {
            likeView.animate().scaleX(1.3F).scaleY(1.3F).setDuration(150)
                    .withEndAction(() -> likeView.animate().scaleX(1F).scaleY(1F).setDuration(150));
        }
    }
}
