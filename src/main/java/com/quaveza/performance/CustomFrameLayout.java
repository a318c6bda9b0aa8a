package com.quaveza.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The frame ActivityHelper puts between an activity's decor view and its content. Its first draw marks the
 * page's first render (and, for the first page of the run, the launch's main render); after setPageName the
 * next draw marks the render that shows the page's data.
 */
public class CustomFrameLayout extends FrameLayout {

    /**
     * Shared by all frames, so the launch's main render is reported once per process.
     */
    private static final AtomicBoolean mainRendered = new AtomicBoolean(false);
    /**
     * Per frame: only its first draw counts as the page's first render.
     */
    private boolean rendered;
    private String pageName;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    /** The frame of the window that holds the view, or null. */
    public static CustomFrameLayout findIn(View view) {
        // The frame is either the window root or, as delegateDecorView places it, the decor view's
        // first child.
        View root = view.getRootView();
        if (root instanceof CustomFrameLayout) {
            return (CustomFrameLayout) root;
        }
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0
                && ((ViewGroup) root).getChildAt(0) instanceof CustomFrameLayout) {
            return (CustomFrameLayout) ((ViewGroup) root).getChildAt(0);
        }
        return null;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
        // Forces a draw so the data render is reported even if nothing else changes.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!rendered) {
            rendered = true;
            if (mainRendered.compareAndSet(false, true)) {
                PerfSdk.reportCode(-2147483642);
            }
            // The key is the activity's hashCode, since the frame is built with the activity as
            // context; it matches the page-create event ActivityHelper sends.
            PerfSdk.sendEvent(PerfEvent.Builder.create(1073742336).setPageKey(getContext().hashCode()).build());
        }
        if (pageName != null) {
            PerfSdk.reportCodeWithParams(-2147483639, Collections.singletonMap("page_name", pageName));
            // Cleared so each setPageName gives a single report.
            pageName = null;
        }
    }
}
