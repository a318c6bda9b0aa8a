/*
 * Sends APM startup points through the AppApmManager singleton to a backend that answers
 * "/report/track". The test checks that points wait until the first-content point 51 arrives and
 * are then sent one request each. All requests share one 36-character session id. Delivery is
 * observed by polling the backend's call log over real time.
 */
package com.selvirel.video.qkdbase.util.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppApmManagerTest {

    @Test
    public void startupPointsWaitForTheFirstContentAndAreSentWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        BackendStandIn backend = new BackendStandIn(new JsonObject()).on("/report/track", call -> null);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        AppApmManager apm = AppApmManager.getInstance();
        apm.init(app);                                      // no server switch kept yet: APM is on

        apm.reportPoint(1, "Application");                  // process start
        apm.reportPoint(41, "MainActivity");                // main page created
        apm.reportPoint(42, "MainActivity");                // main page focused
        StatisticsUtil.flush();
        Thread.sleep(300);
        // Points 1, 41 and 42 are held: even after a flush and 300 ms nothing reached the backend.
        assertTrue(backend.calls("/report/track").isEmpty());
        apm.reportPoint(51, "VideoFragment");               // first content shown: sends all
        // This second 51 must not produce a request; the expected list below holds only the
        // VideoFragment one.
        apm.reportPoint(51, "PersonFragment");              // once a session
        StatisticsUtil.flush();

        List<JsonObject> sent = new ArrayList<>();
        // Polls up to 50 times at 100 ms, rebuilding sent from the full log each round, until four
        // bodies are there.
        for (int i = 0; i < 50 && sent.size() < 4; i++) {
            Thread.sleep(100);
            sent.clear();
            for (BackendStandIn.Call call : backend.calls("/report/track")) {
                sent.add(call.json());
            }
        }
        // An extra 200 ms lets a late fifth request show up and break the count.
        Thread.sleep(200);
        assertEquals(4, backend.calls("/report/track").size());
        String session = sent.get(0).get("id").getAsString();
        assertEquals(36, session.length());
        List<String> points = new ArrayList<>();
        for (JsonObject event : sent) {
            assertEquals("apm", event.get("topic").getAsString());
            assertEquals(session, event.get("id").getAsString());
            // Each entry reads value:action:result, e.g. point 42 from MainActivity gives
            // "42:2:MainActivity". Points 1, 41, 42 and 51 map to actions 0, 1, 2 and 5.
            points.add(event.get("value").getAsString() + ":" + event.get("action").getAsString()
                    + ":" + event.get("result").getAsString());
        }
        Collections.sort(points);                           // sent one request each, in any order
        assertEquals("[1:0:Application, 41:1:MainActivity, 42:2:MainActivity, 51:5:VideoFragment]", points.toString());
        backend.stop();
    }
}
