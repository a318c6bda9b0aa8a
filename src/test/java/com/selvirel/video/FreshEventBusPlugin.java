package com.selvirel.video;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric starts the app anew for each test inside one JVM, where EventBus's default bus outlives the test
 * that made it. Before each start it is cleared, as a new process would start without one, so that the app
 * installs its own bus with the subscriber indexes.
 */
public class FreshEventBusPlugin implements TestEnvironmentLifecyclePlugin {

    /**
     * A missing field fails the run instead of letting it go on with the old bus.
     */
    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
