package com.selvirel.video.qkdbase.util;

/**
 * What waits for a login: a page that sends the user to log in leaves a listener, which gets the result
 * once when the login dialog closes.
 */
public class HandleAfterLoginActionManager {

    public interface OnLoginListener {
        void onLogin(boolean success);
    }

    private static final HandleAfterLoginActionManager INSTANCE = new HandleAfterLoginActionManager();

    private OnLoginListener listener;

    public static HandleAfterLoginActionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setOnLoginListener(OnLoginListener listener) {
        // Replaces any pending listener, and the replaced one is never called.
        this.listener = listener;
    }

    public void handle(boolean success) {
        OnLoginListener pending;
        // The listener is taken and cleared under the lock and called outside it. Each listener
        // therefore runs at most once, and it may set a new one.
        synchronized (this) {
            pending = listener;
            listener = null;
        }
        if (pending != null) {
            pending.onLogin(success);
        }
    }
}
