package com.selvirel.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's activities: the stack of live ones and the one in the foreground.
 */
public class ActivityTaskManager {

    /**
     * Weak references, so tracking never keeps an activity alive; cleared entries are swept by
     * remove.
     */
    private static final List<WeakReference<Activity>> stack = new ArrayList<>();
    private static WeakReference<Activity> current;
    private static Application registered;

    /** Starts tracking the application's activities; later calls for the same application do nothing. */
    public static synchronized void register(Application application) {
        // Identity check: a different application object registers again, and callbacks already
        // registered stay in place.
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Also pushed on start, so an activity coming back to the front moves to the top
                // of the stack.
                push(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // current is written outside the lock; getCurrentActivity reads it once into a
                // local, so it checks and dereferences the same reference.
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only if the paused activity is still current, so a resume already
                // recorded for another activity is kept.
                if (getCurrentActivity() == activity) {
                    current = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    /** The last created activity still alive, foreground or not. */
    public static synchronized Activity getTopActivity() {
        // Walks from the top down, skipping collected and finishing activities.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The resumed activity, or null while the app is in the background. */
    public static Activity getCurrentActivity() {
        WeakReference<Activity> ref = current;
        return ref == null ? null : ref.get();
    }

    /** Puts the activity on top of the stack (an activity brought back to front moves up). */
    private static synchronized void push(Activity activity) {
        // Removing first keeps one entry per activity and also sweeps cleared references.
        remove(activity);
        stack.add(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        // Counts down so stack.remove(i) doesn't shift entries not yet visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity item = stack.get(i).get();
            if (item == null || item == activity) {
                stack.remove(i);
            }
        }
    }
}
