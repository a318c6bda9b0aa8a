/*
 * Subclasses stack tips and arrows vertically through addTip and addArrow. One animator runs from
 * 0 to -6dp and back every 600 ms and applies that offset as translationY to every child, so they
 * all move together. The animator starts when the view is attached and is cancelled on detach.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;

/**
 * A guide whose content bobs up and down while it is on screen (the view itself stays where it is placed).
 */
public class TransYAnimView extends LinearLayout {

    /**
     * The value is negative, so the children rise above their layout place and fall back to it.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, -DensityUtil.dp2px(6.0F));

    public TransYAnimView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            for (int i = 0; i < getChildCount(); i++) {
                // Children are read on each frame, so views added after the start move too.
                getChildAt(i).setTranslationY((float) animation.getAnimatedValue());
            }
        });
    }

    /** Adds a white-on-dark tip bubble. */
    protected void addTip(int textRes) {
        TextView tip = new TextView(getContext());
        tip.setText(textRes);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(13);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundResource(R.drawable.widget2_round_bg);
        int padding = DensityUtil.dp2px(8.0F);
        tip.setPadding(padding, padding, padding, padding);
        // Height 0 with weight 1 makes the tip take whatever height the arrows leave.
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Adds an arrow that points up or down at the target. */
    protected void addArrow(boolean up) {
        TextView arrow = new TextView(getContext());
        arrow.setText(up ? "▲" : "▼");
        arrow.setTextColor(0xCC000000);
        arrow.setTextSize(10);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the animator from updating children of a view that is no longer on
        // screen.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
