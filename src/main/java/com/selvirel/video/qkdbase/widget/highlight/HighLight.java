/*
 * Keeps an ordered list of tips, each a target view, a tip layout, a placement and a click
 * listener, and shows them one at a time on an overlay added over the activity's content view.
 * show adds the overlay and shows tip 0; each tap runs the current tip's listener, then either
 * moves to the next tip or removes the overlay. remove detaches and drops the overlay, so a later
 * show builds a new one.
 */
package com.selvirel.video.qkdbase.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.util.ViewUtils;
import com.selvirel.video.qkdbase.widget.highlight.position.OnBottomPosCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide overlay: dims the screen except the highlighted view and shows a tip layout beside it. A tap on the
 * overlay calls the highlight's click listener, then shows the next highlight (after enableNext()) or closes.
 */
public class HighLight {

    private static class Tip {
        final View target;
        final int layoutRes;
        final OnBottomPosCallback posCallback;
        final View.OnClickListener clickListener;

        Tip(View target, int layoutRes, OnBottomPosCallback posCallback, View.OnClickListener clickListener) {
            this.target = target;
            this.layoutRes = layoutRes;
            this.posCallback = posCallback;
            this.clickListener = clickListener;
        }
    }

    private static class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        final RectF hole = new RectF();

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this the dim layer would not be drawn.
            setWillNotDraw(false);
            paint.setColor(0xB3000000);
            // Even-odd filling leaves the hole, which lies inside the full rectangle, unfilled, so
            // the target shows through.
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(hole, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    private final Activity activity;
    private final List<Tip> tips = new ArrayList<>();
    /**
     * Set by enableNext; without it the first tap closes the overlay even when more tips were
     * added.
     */
    private boolean next;
    private Overlay overlay;
    /**
     * Index of the tip on screen; the click handler reads it to find the listener and the next
     * tip.
     */
    private int index;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public void cleanTips() {
        tips.clear();
    }

    public HighLight addHighLight(View target, int layoutRes, OnBottomPosCallback posCallback, View.OnClickListener clickListener) {
        tips.add(new Tip(target, layoutRes, posCallback, clickListener));
        return this;
    }

    public void show() {
        if (isShowing() || tips.isEmpty()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new Overlay(activity);
        overlay.setOnClickListener(v -> {
            View.OnClickListener listener = tips.get(index).clickListener;
            if (listener != null) {
                listener.onClick(v);
            }
            // E.g. with two tips and enableNext: the first tap shows tip 1, and the second finds 2
            // not below 2 and removes the overlay.
            if (next && index + 1 < tips.size()) {
                showTip(content, index + 1);
            } else {
                remove();
            }
        });
        // Sized to match the content, the clickable overlay covers it and takes every tap.
        content.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showTip(content, 0);
    }

    private void showTip(ViewGroup content, int position) {
        index = position;
        Tip tip = tips.get(position);
        overlay.removeAllViews();
        overlay.hole.set(ViewUtils.getDescendantRect(content, tip.target));
        View tipView = LayoutInflater.from(activity).inflate(tip.layoutRes, overlay, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tipView.getLayoutParams());
        // The callback is called without a null check, so each tip needs one; it sets the tip's
        // margins from the hole.
        tip.posCallback.place(overlay.hole, params);
        overlay.addView(tipView, params);
        overlay.invalidate();
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void remove() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
