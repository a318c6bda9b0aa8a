package com.selvirel.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the screen tests share: letting the app's clock run, and finding a view by its class. */
public final class Screen {

    private Screen() {
    }

    /** Lets the app's clock run (the player stand-in plays in time) until done. */
    public static void play(Callable<Boolean> done) throws Exception {
        // At most 400 × 100 ms = 40 s of app clock. Then done must hold, so a timeout fails the
        // test.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /** The first view of {@code type} in the tree under {@code root}, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Depth first, children in order. A view that is not a ViewGroup has no children to
        // search.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
