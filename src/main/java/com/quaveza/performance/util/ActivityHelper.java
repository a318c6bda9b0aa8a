/*
 * Sets up page timing with two hooks. PerfInstrumentation sends a view-init event after each
 * activity's onCreate, and the CustomFrameLayout put in by delegateDecorView sends render events
 * when it draws. Both use the activity's hashCode as the page key, because the frame is created
 * with the activity as its context.
 */
package com.quaveza.performance.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quaveza.performance.CustomFrameLayout;
import com.quaveza.performance.PerfEvent;
import com.quaveza.performance.PerfSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Hooks into activity creation and drawing for page timing.
 */
public class ActivityHelper {

    /** Puts a copy of the process's Instrumentation in place that marks when an activity has built its views. */
    public static void hookInstrumentation() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            // ActivityThread and its mInstrumentation field are reached by reflection. Any failure
            // here or below is logged and leaves the original Instrumentation in place.
            Field field = threadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation base = (Instrumentation) field.get(thread);
            if (base instanceof PerfInstrumentation) {
                return;
            }
            PerfInstrumentation hook = new PerfInstrumentation();
            // Copies each instance field declared by Instrumentation into the hook, so the hook
            // carries the running object's state when it takes its place.
            for (Field f : Instrumentation.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(hook, f.get(base));
                }
            }
            field.set(thread, hook);
        } catch (Exception e) {
            PerfLogger.logError("hook instrumentation failed", e);
        }
    }

    /** Wraps the activity's content in a CustomFrameLayout, once. */
    public static void delegateDecorView(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0 || decor.getChildAt(0) instanceof CustomFrameLayout) {
            return;
        }
        View content = decor.getChildAt(0);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The content must leave the decor before the frame can adopt it, since a view has only
        // one parent. The frame takes the content's old params and index 0, where
        // CustomFrameLayout.findIn looks for it.
        decor.removeViewAt(0);
        CustomFrameLayout layout = new CustomFrameLayout(activity);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, 0, params);
    }

    static class PerfInstrumentation extends Instrumentation {

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle) {
            super.callActivityOnCreate(activity, icicle);
            // page view init
            PerfSdk.sendEvent(PerfEvent.Builder.create(1073742208).setPageKey(activity.hashCode()).build());
        }
    }
}
