/*
 * Tests AdManager2, the singleton that turns the ad config into ads for each plot. It runs against
 * a local backend whose video endpoints are installed and whose /report/track handler returns
 * null. Each test either injects a config with updateAdConfig or puts one in backend data and has
 * QkdApi fetch it. It then binds or prepares ads and checks the titles built from slot ids: "Slot
 * ..." for source 2 and "Placement ..." for source 3. The singleton outlives tests, so stopBackend
 * flushes reports, resets it, and only then stops the backend. Idling the main looper drives the
 * loads.
 */
package com.selvirel.video.qkdbase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.ttshell.sdk.api.TTFeedOb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {

    private BackendStandIn backend;
    /**
     * Splash-end events received by onSplashAd while this test object is registered on the default
     * bus.
     */
    private final List<SplashAdEvent> splashEnds = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.fromResource("backend.json").on("/report/track", call -> null);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        TestEnvironmentUtil.permissionGranted = true;
    }

    @After
    public void stopBackend() throws Exception {
        // Flushing first sends queued reports to this test's backend before it stops.
        StatisticsUtil.flush();
        AdManager2.getInstance().reset();
        backend.stop();
    }

    @Subscribe
    public void onSplashAd(SplashAdEvent event) {
        splashEnds.add(event);
    }

    /**
     * For example, plot(source(2, "x")) gives
     * {"enable":1,"ad_list":[{"ad_from":2,"ad_slot_id":"x"}]}.
     */
    private static String plot(String sources) {
        return "{\"enable\":1,\"ad_list\":[" + sources + "]}";
    }

    private static String source(int from, String slotId) {
        return "{\"ad_from\":" + from + ",\"ad_slot_id\":\"" + slotId + "\"}";
    }

    /** Puts {@code config} in the backend stand-in and has the app fetch it, until its "Me" slot of {@code from} is {@code slotId}. */
    private void fetchConfig(String config, int from, String slotId) {
        // JsonObject.add replaces an existing ad_config member, so a second call swaps the served
        // config.
        backend.data.add("ad_config", new JsonParser().parse(config));
        QkdApi.get().requestAdConfig();
        // The request returns before the config is applied, so this polls until the personal
        // plot's slot for source from equals slotId.
        waitFor(() -> slotId.equals(AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.PERSONAL, from)));
    }

    @Test
    public void theBackendAdConfigChoosesTheSourceOfAPlot() {
        // One layout is bound twice, so the second assert shows that a rebind follows the newly
        // fetched source.
        AdPersonalLayout layout = new AdPersonalLayout(RuntimeEnvironment.getApplication());
        fetchConfig("{\"enable\":1,\"ad_version\":\"2\",\"mypage_ad\":" + plot(source(2, "pg-me")) + "}", 2, "pg-me");
        AdManager2.getInstance().bindPersonalAd(layout);
        idle();
        assertEquals("Slot pg-me", ((TextView) layout.findViewById(R.id.tv_title)).getText().toString());

        // The wait inside fetchConfig ends only once gdt-me is active, so the rebind below cannot
        // see the old source-2 config.
        fetchConfig("{\"enable\":1,\"ad_version\":\"3\",\"mypage_ad\":" + plot(source(3, "gdt-me")) + "}", 3, "gdt-me");
        AdManager2.getInstance().bindPersonalAd(layout);
        idle();
        assertEquals("Placement gdt-me", ((TextView) layout.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void feedAdsFillTheirPlacesInALoadedPage() {
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"video_feed_ad\":"
                + plot(source(2, "pg-feed") + "," + source(3, "gdt-feed")) + "}", AdConfigModel2.class));
        // Arguments are the plot, first-page flag, page number, count of items before the page,
        // and the items; page 1 starts at 0.
        AdManager2.getInstance().prepareAdList(AdConstants.AdPlot.VIDEO_FEED, true, 1, 0, page(2, 3));
        idle(); // the first page's empty slots set the source caches loading
        List<VideoItemModel> items = page(2, 3);
        // Page 2 follows 10 items. Ad places 1 and 3 become item positions 2 and 4 and list
        // positions 10+2=12 and 10+4=14.
        AdManager2.getInstance().prepareAdList(AdConstants.AdPlot.VIDEO_FEED, false, 2, 10, items);

        // Ads are filled into the given items in place, so the list keeps its five entries.
        assertEquals(5, items.size());
        VideoItemModel pangolin = items.get(1);
        VideoItemModel gdt = items.get(3);
        assertEquals(2, pangolin.getAdItemPosition());
        assertEquals(12, pangolin.getAdListPosition());
        assertEquals(2, pangolin.getAdBrush());
        assertEquals("Slot pg-feed", ((TTFeedOb) pangolin.getAdData()).getDescription());
        assertEquals(14, gdt.getAdListPosition());
        assertEquals("Placement gdt-feed", ((NativeUnifiedADData) gdt.getAdData()).getDesc());
    }

    /** A page of five items with ads of the given sources at places 1 and 3. */
    private static List<VideoItemModel> page(int firstFrom, int secondFrom) {
        List<VideoItemModel> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            VideoItemModel item = new VideoItemModel();
            // Odd indexes 1 and 3 become ads of item type 4; even indexes stay plain items.
            if (i % 2 == 1) {
                item.setItemType(4);
                item.setAdFrom(i == 1 ? firstFrom : secondFrom);
            }
            items.add(item);
        }
        return items;
    }

    @Test
    public void theSplashAdFallsBackToTheNextSourceShowsAndEnds() {
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"splash_ad\":{\"enable\":1,"
                + "\"splash_ad_max_times_pre_day\":3,\"ad_list\":[" + source(2, "") + "," + source(3, "gdt-splash")
                + "]}}", AdConfigModel2.class));
        // Registered only for this test and unregistered before the asserts, so splashEnds
        // collects just this splash's events.
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashHelper().loadSplashAd(activity);
        // One second of looper time lets the fallback load and show; the show counter, capped at 3
        // per day by the config, becomes 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pangolin (no slot) failed, so the GDT splash shows in the splash dialog
        assertEquals(1, (int) SpUtil.getData(AdManager2.SPLASH_SHOW_AMOUNT_KEY, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, splashEnds.size());

        // Six more seconds let the splash run out, which posts one SplashAdEvent and closes the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        EventBus.getDefault().unregister(this);
        assertEquals(1, splashEnds.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdManager2.getInstance().isAdInitialized());
    }

    @Test
    public void urlSplashAdsTakeTurnsFromTheFirst() {
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"splash_ad\":{\"enable\":1,"
                + "\"splash_ad_max_times_pre_day\":3,\"splash_url_list\":[{\"click_url\":\"http://127.0.0.1/a\"},"
                + "{\"click_url\":\"http://127.0.0.1/b\"}]}}", AdConfigModel2.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<>();
        // Three launches over two URLs: the shown URL goes a, b, then back to a, and the daily cap
        // of 3 allows every launch.
        for (int launch = 0; launch < 3; launch++) {
            new SplashHelper().loadSplashAd(activity);
            idle();
            // Clicking the cover starts the web screen with the URL in extra_web_url; the skip
            // click then closes the dialog before the next launch.
            ShadowDialog.getLatestDialog().findViewById(R.id.img_cpc_ad_cover).performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_web_url"));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_skip).performClick();
        }
        assertEquals(Arrays.asList("http://127.0.0.1/a", "http://127.0.0.1/b", "http://127.0.0.1/a"), opened);
    }

    @Test
    public void theMePageBindsItsAdWhenItsTabOpens() {
        backend.data.add("ad_config", new JsonParser().parse("{\"enable\":1,\"mypage_ad\":" + plot(source(3, "gdt-me")) + "}"));
        ConfigAndAuthorEndpoints.install(backend);
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
        // The same config is also applied directly, so the Me tab is bound with it.
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson(backend.data.get("ad_config").toString(), AdConfigModel2.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // Opening the Me tab is what binds the personal ad, so the layout is looked up only after
        // this click and an idle.
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
        idle();
        AdPersonalLayout layout = find(main.getSupportFragmentManager().findFragmentByTag("fragment_person").getView());
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Placement gdt-me", ((TextView) layout.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Depth-first search that returns the first AdPersonalLayout found and null when there is
     * none; for a view that is not a ViewGroup, the loop does not run.
     */
    private static AdPersonalLayout find(View view) {
        if (view instanceof AdPersonalLayout) {
            return (AdPersonalLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdPersonalLayout found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs only the main-looper tasks that are already due; the clock does not move.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for at most 10 seconds and fails with "timed out" at the deadline.
     * InterruptedException becomes an AssertionError because this method declares no checked
     * exceptions.
     */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
