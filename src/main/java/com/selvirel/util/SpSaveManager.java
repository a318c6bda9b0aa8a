package com.selvirel.util;

/**
 * Loads the app's preferences file off the main thread once the home screen starts, so the first
 * SpUtil read on the main thread does not wait for the file.
 */
public class SpSaveManager {

    private static final SpSaveManager INSTANCE = new SpSaveManager();
    private boolean initialized;

    public static SpSaveManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // Only the first call starts the thread. Later calls return at once.
        if (initialized) {
            return;
        }
        initialized = true;
        // The result is dropped. The call only makes the platform start reading the file.
        new Thread(SpUtil::getPreferences, "sp-preload").start();
    }
}
