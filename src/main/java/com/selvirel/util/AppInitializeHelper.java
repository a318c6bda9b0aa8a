package com.selvirel.util;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs the app's start-up work in stages, each once: 1 when the home screen starts (activity tracking),
 * 3 the home screen's extra work (preferences preload), also run by the feed when it comes first.
 * A stage put off with addPendingAction runs with the delayed init, 1 s after the home screen shows.
 */
public class AppInitializeHelper {

    public static final int STAGE_HOME = 1;
    public static final int STAGE_HOME_EXTRA = 3;

    private static final AppInitializeHelper INSTANCE = new AppInitializeHelper();
    /**
     * Stages are plain ints; only 1 and 3 do work, and any other stage is just marked done.
     */
    private final Set<Integer> done = new HashSet<>();
    private final Set<Integer> pending = new LinkedHashSet<>();
    private boolean delayInitialized;

    public static AppInitializeHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isHomeInitialized() {
        return done.contains(STAGE_HOME);
    }

    public synchronized boolean isHomeExtraInitialized() {
        return done.contains(STAGE_HOME_EXTRA);
    }

    public synchronized boolean isInitialized() {
        return isHomeInitialized() && isHomeExtraInitialized();
    }

    public synchronized boolean isDelayInitialized() {
        return delayInitialized;
    }

    public synchronized void initialize(int stage) {
        // Set.add returns false for a stage already done, so each stage's work runs at most once.
        if (!done.add(stage)) {
            return;
        }
        // Run now, so the stage no longer waits for the delayed init.
        pending.remove(stage);
        if (stage == STAGE_HOME) {
            // Relies on ContextUtil holding the Application, set at start.
            ActivityTaskManager.register((Application) ContextUtil.getContext());
        } else if (stage == STAGE_HOME_EXTRA) {
            SpSaveManager.getInstance().init();
        }
    }

    public synchronized void addPendingAction(int stage) {
        // A stage already done is not queued.
        if (!done.contains(stage)) {
            pending.add(stage);
        }
    }

    public synchronized void runDelayInit() {
        // Set before the loop; the flag is true even when nothing was pending.
        delayInitialized = true;
        // Iterates a copy because initialize removes from pending while the loop runs.
        for (Integer stage : new ArrayList<>(pending)) {
            initialize(stage);
        }
    }
}
