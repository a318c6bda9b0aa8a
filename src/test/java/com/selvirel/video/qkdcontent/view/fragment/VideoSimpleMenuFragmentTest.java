/*
 * Robolectric tests of VideoSimpleMenuFragment against a local BackendStandIn loaded from
 * backend.json. Each test attaches the fragment to a bare AppCompatActivity. It then pumps the
 * main looper until the /video/menu request has been answered, and reads the tab labels from the
 * CommonNavigator inside the fragment's MagicIndicator. One test checks that the served channels
 * become tabs. The other makes the menu call fail and checks the static menuUnavailable flag and
 * the single tab left.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdcontent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSimpleMenuFragmentTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Application-wide helpers are set up again before every test, because Robolectric hands
        // each test a new Application.
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        // Endpoint handlers are installed before start, and whatever start returns is given to
        // TestEnvironmentUtil.setCustomEnv before any fragment exists.
        TestEnvironmentUtil.setCustomEnv(backend.start());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round runs pending main-thread work, sleeps 10
     * ms so background threads can progress, and reads every title again from scratch. On timeout
     * it returns the last labels read, so the caller's assertEquals shows what was on screen.
     */
    private List<String> tabsAfterTheMenuAnswer(VideoSimpleMenuFragment fragment, int count) throws Exception {
        MagicIndicator indicator = fragment.getView().findViewById(R.id.mi_menu_indicator);
        // Assumes the navigator is the indicator's first child.
        LinearLayout titles = ((CommonNavigator) indicator.getChildAt(0)).getTitleContainer();
        List<String> tabs = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        // A recorded /video/menu call is required as well as the right count, so a matching set of
        // tabs shown before the request went out (e.g. 1 tab in the failure test) doesn't end the
        // wait early.
        while ((tabs.size() != count || backend.calls("/video/menu").isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            tabs.clear();
            for (int i = 0; i < titles.getChildCount(); i++) {
                tabs.add(((TextView) titles.getChildAt(i)).getText().toString());
            }
        }
        return tabs;
    }

    private static VideoSimpleMenuFragment openHomeTab() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoSimpleMenuFragment fragment = new VideoSimpleMenuFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theHomeTabShowsTheServersChannelsAsTabs() throws Exception {
        assertEquals(Arrays.asList("推荐", "搞笑", "攻略"), tabsAfterTheMenuAnswer(openHomeTab(), 3));
        assertFalse(VideoSimpleMenuFragment.menuUnavailable);
    }

    @Test
    public void withoutAMenuTheHomeTabKeepsTheRecommendChannel() throws Exception {
        // The handler is replaced before the fragment opens, so the very first menu request gets a
        // 500.
        backend.on("/video/menu", call -> new BackendStandIn.Failure(500, "down"));
        VideoSimpleMenuFragment fragment = openHomeTab();
        long deadline = System.currentTimeMillis() + 10000;
        // Waits for the flag first; only then does it check that one tab remains.
        while (!VideoSimpleMenuFragment.menuUnavailable && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(VideoSimpleMenuFragment.menuUnavailable);
        assertEquals(Arrays.asList("推荐"), tabsAfterTheMenuAnswer(fragment, 1));
    }
}
