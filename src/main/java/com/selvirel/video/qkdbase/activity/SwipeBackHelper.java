package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Swipe back: a swipe from the left edge across a third of the screen closes the activity.
 */
public class SwipeBackHelper {

    /**
     * -1 means no swipe is in progress.
     */
    private float downX = -1;

    /** Feed every touch event; true when the swipe closed the activity. */
    public boolean onTouchEvent(Activity activity, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a touch within 24dp of the left edge can start a swipe, e.g. 72px at density 3.
            float edge = 24 * activity.getResources().getDisplayMetrics().density;
            downX = ev.getX() <= edge ? ev.getX() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0) {
            // The swipe must cover more than a third of the width, e.g. over 360px on a 1080px
            // screen.
            boolean swiped = ev.getX() - downX > activity.getWindow().getDecorView().getWidth() / 3f;
            downX = -1;
            if (swiped) {
                activity.finish();
                return true;
            }
        }
        return false;
    }
}
