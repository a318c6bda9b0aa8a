/*
 * Checks the start-up contract of BaseActivity under Robolectric with a bare Application, using a
 * subclass that records each hook as it is called. The test creates the screen, then checks the
 * order of the hooks and that reportAndOpenMain has finished it. It then checks that the screen
 * still receives String events on the default EventBus until it is destroyed, and is no longer
 * registered afterwards.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Application;

import com.selvirel.video.qkdbase.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /** Like the shortcut screens: reportAndOpenMain() leaves for the main screen. */
    public static class ShortcutActivity extends BaseActivity {
        /**
         * Holds hook names in call order, followed by the payload of each String event received;
         * the test compares the whole list first, then reads only its last entry.
         */
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.activity_push_router_manager;
        }

        @Override
        public void clearTitle() {
            steps.add("title");
        }

        @Override
        protected void initData() {
            steps.add("data");
        }

        @Override
        protected void initWidgets() {
            steps.add("widgets");
        }

        @Override
        protected void initView() {
            steps.add("view");
        }

        @Override
        protected void reportAndOpenMain() {
            steps.add("main");
            // Calling finish() makes isFinishing() true, so the test can show that a finishing
            // screen still gets bus events up to destroy.
            finish();
        }

        /**
         * Takes every String posted on the default bus, but only while the screen is registered.
         */
        @Subscribe
        public void onEvent(String event) {
            steps.add(event);
        }
    }

    @Test
    public void createRunsTheHooksInOrderAndTheScreenListensUntilDestroyed() {
        // setup() runs create, start, resume and the visible step, so every hook has run by the
        // next line.
        ActivityController<ShortcutActivity> controller = Robolectric.buildActivity(ShortcutActivity.class).setup();
        ShortcutActivity activity = controller.get();
        assertEquals(Arrays.asList("title", "data", "widgets", "view", "main"), activity.steps);
        assertTrue(activity.isFinishing());

        // Received while registered, 'ping' becomes the last step; the post after destroy must add
        // nothing, so 'ping' stays last.
        EventBus.getDefault().post("ping");
        controller.destroy();
        EventBus.getDefault().post("after destroy");
        assertEquals("ping", activity.steps.get(activity.steps.size() - 1));
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
