/*
 * Replays a cold start with a splash screen and checks the single performance report PerfSdk posts
 * to /report/track. Under Robolectric, SystemClock.sleep advances the simulated clock, so the 100
 * ms create step, the 500 ms pause and the other waits produce exact numbers. The report must
 * leave the background stretch out of its durations and give it separately in the *_sub fields. No
 * second report may follow within 300 ms.
 */
package com.quaveza.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.ContextUtil;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerfSdkTest {

    @Test
    public void coldLaunchIsReportedOnceWithTimeInBackgroundLeftOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        MockWebServer server = new MockWebServer();
        // One empty response is queued for the one POST the SDK is expected to make.
        server.enqueue(new MockResponse());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the SDK environment at the mock server's base URL, so the report arrives there.
        TestEnvironmentUtil.setCustomEnv("http://127.0.0.1:" + server.getPort());

        PerfSdk.init(new PerfConfig("qkd"));                    // application create
        PerfSdk.registerLifecycle(app);
        // These 100 ms between init and the first activity are what app_create must equal.
        SystemClock.sleep(100);
        // setup() takes the activity through create, start and resume, which registerLifecycle can
        // observe.
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        PerfSdk.reportCode(-2147483645);                        // splash shown
        SystemClock.sleep(200);
        main.pause();                                           // 500 ms in the background during the splash
        SystemClock.sleep(500);
        // The 500 ms between pause and resume is the background time that the durations must leave
        // out.
        main.resume();
        RecyclerView list = new RecyclerView(main.get());
        list.setLayoutManager(new LinearLayoutManager(main.get()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        main.get().setContentView(list);
        PerfSdk.observeRecyclerView(list, "VideoFragment");    // the feed shows its data
        // The data change and the looper idle make the list lay out its three rows after
        // observation has started.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(100);
        PerfSdk.reportCode(-2147483643);                        // splash closed

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /report/track HTTP/1.1", request.getRequestLine());
        JSONObject event = new JSONObject(request.getBody().readUtf8());
        assertEquals(70002, event.getInt("cmd"));
        assertEquals("log_perf_trace_events", event.getString("topic"));
        assertEquals("qkd", event.getString("client_name"));
        JSONObject cost = new JSONObject(event.getString("cost_data"));
        long create = cost.getLong("app_create_step");
        long splashEnd = cost.getLong("splash_finish_step");
        assertEquals("cold", cost.getString("mode"));
        assertEquals("VideoFragment", cost.getString("oth_page_name"));
        assertEquals(100, cost.getLong("app_create"));
        // Each duration is its step difference minus the 500 ms pause. For example, a splash that
        // ends 900 ms after app_create_step gives a user_time of 400.
        assertEquals(cost.getLong("main_sec_rd_step") - create - 500, cost.getLong("total_time"));
        assertEquals(splashEnd - create - 500, cost.getLong("user_time"));
        assertEquals(splashEnd - cost.getLong("splash_create_step") - 500, cost.getLong("start_page_time"));
        assertEquals(500, cost.getLong("total_time_sub"));
        assertEquals(500, cost.getLong("start_page_time_sub"));
        // takeRequest returns null when nothing arrives within 300 ms, which confirms the launch
        // was reported only once.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        server.shutdown();
    }
}
