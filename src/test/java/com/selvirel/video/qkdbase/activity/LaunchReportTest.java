/*
 * Checks the reports sent on a cold start: JumpActivity is launched, and the intent it starts is
 * used to build MainActivity. Both run against a local BackendStandIn. The test then flushes
 * statistics repeatedly and reads every /report/track call until it finds the launch event (cmd
 * 70002) and the apm point for VideoFragment. Finally it checks the launch cost data and the apm
 * points for Application, MainActivity and VideoFragment.
 */
package com.selvirel.video.qkdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import statistic.StatisticsUtil;

/** The start-up reports, once a process: this class runs alone in its JVM. */
@RunWith(RobolectricTestRunner.class)
public class LaunchReportTest {

    @Test
    public void aStartFromTheLauncherSendsTheLaunchReportAndTheApmPoints() throws Exception {
        BackendStandIn backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
        // Launches from JumpActivity and passes on the intent it started, so MainActivity opens
        // the way a start from the launcher does.
        Intent next = shadowOf(Robolectric.buildActivity(JumpActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the splash ad has its five seconds

        JsonObject launch = null;
        List<String> points = new ArrayList<>();
        // Retries up to 50 times, 100 ms apart (about five seconds), stopping once both the launch
        // event and the VideoFragment point have been seen.
        for (int i = 0; i < 50 && (launch == null || !points.contains("51:VideoFragment")); i++) {
            StatisticsUtil.flush();
            Thread.sleep(100);
            // Each pass rebuilds the list from all calls recorded so far, so clearing it drops no
            // point and leaves no duplicates.
            points.clear();
            for (BackendStandIn.Call call : backend.calls("/report/track")) {
                JsonObject event = call.json();
                if (event.get("cmd").getAsInt() == 70002) {
                    launch = event;
                } else if ("apm".equals(event.get("topic").getAsString()) && event.has("value")) {
                    // Each point is kept as value:result, e.g. "41:MainActivity", which is the
                    // form the final containsAll compares.
                    points.add(event.get("value").getAsString() + ":" + event.get("result").getAsString());
                }
            }
        }
        assertNotNull(launch);
        // cost_data arrives as a JSON string inside the event, so it is parsed a second time.
        JsonObject cost = BackendStandIn.GSON.fromJson(launch.get("cost_data").getAsString(), JsonObject.class);
        assertEquals("cold", cost.get("mode").getAsString());
        assertEquals("VideoFragment", cost.get("oth_page_name").getAsString());
        assertTrue(points.containsAll(Arrays.asList("1:Application", "41:MainActivity", "51:VideoFragment")));
        // The activity is torn down before the backend stops, since this test has no @After.
        main.pause().stop().destroy();
        backend.stop();
    }
}
