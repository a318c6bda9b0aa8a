/*
 * Drives MainActivity against a local BackendStandIn loaded from backend.json, with the config,
 * author and video endpoints installed, and checks two home-feed flows. In the first, tapping a
 * row's title opens a detail fragment holding that row's video. In the second, playing a row shows
 * the stripe ad, and full screen shows an end ad that its countdown removes. Each test builds the
 * activity, polls with await until the visible VideoFragment and its first row exist, then clicks
 * views and waits for the effect. The backend and the AdManager2 singleton are set up before each
 * test and torn down after it.
 */
package com.selvirel.video.qkdbase.activity;

import static com.selvirel.video.Screen.find;
import static com.selvirel.video.Screen.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.ClickUtil;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The home feed inside MainActivity opening the detail page of a row. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    /**
     * Made fresh per test; its data can be edited before the activity starts, as the second test
     * does with the first video's stream.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // Stored with putSync before any activity is built, so the value is already in place when
        // a test calls setup().
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        AdManager2.getInstance().reset(); // the ad config a test sets outlives it
    }

    /**
     * Polls done for at most 10 seconds of wall time, draining the main looper between tries
     * because Robolectric runs posted work only when idled. The real sleeps give work on other
     * threads time to post back. The last assert fails the test if the condition is still false at
     * the deadline.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * The home fragment tagged fragment_video holds VideoFragment pages in its child manager; only
     * the page with a true user-visible hint is returned, and null while none is added.
     */
    private static VideoFragment feed(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("fragment_video");
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof VideoFragment && page.getUserVisibleHint()) {
                return (VideoFragment) page;
            }
        }
        return null;
    }

    @Test
    public void aTapOnARowOpensTheDetailPageWithThatVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view is checked as well, since the fragment can exist before its view does.
        await(() -> feed(main) != null && feed(main).getView() != null);
        RecyclerView list = feed(main).getView().findViewById(R.id.video_recycler_view);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        // Adapter positions include header views, so the first data row sits at
        // getHeaderLayoutCount(), e.g. position 1 with one header; the test waits until that row
        // is bound.
        await(() -> !adapter.getData().isEmpty() && list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()) != null);
        // Data index 0 is the model shown in the row found above.
        VideoItemModel item = adapter.getData().get(0);

        // past ClickUtil's static double-tap guard, which outlives Robolectric's per-test clock
        SystemClock.sleep(60000);
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.tv_video_title).performClick();
        // The detail helper accepts either detail tag, and the wait also needs the fragment's
        // view.
        await(() -> detail(main) != null && detail(main).getView() != null);
        Fragment detail = detail(main);
        // The tapped model travels in the arguments under extra_news_item_model; ids are compared,
        // not objects.
        assertEquals(item.getId(), ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId());
        // The title is awaited rather than asserted at once.
        await(() -> item.getTitle().equals(((TextView) detail.getView().findViewById(R.id.tv_detail_title)).getText().toString()));
    }

    @Test
    public void aPlayingRowShowsTheStripeAdAndAFullScreenEndShowsTheEndAd() throws Exception {
        // the ad config the app keeps from an earlier start, and a first video with a stream
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"end_ad_close_time\":5,"
                + "\"video_feed_end_ad\":{\"enable\":1,\"ad_list\":[{\"ad_from\":2,\"ad_slot_id\":\"pg-end\"}]},"
                + "\"video_feed_stripe_ad\":{\"enable\":1,\"ad_list\":[{\"ad_from\":2,\"ad_slot_id\":\"pg-stripe\"}]}}",
                AdConfigModel2.class));
        // Adds an hd stream URL to the first entry of videos/255 so that row can play; this must
        // happen before setup(), or the feed would be built from the data without it.
        backend.data.getAsJsonObject("videos").getAsJsonArray("255").get(0).getAsJsonObject()
                .add("video_info", new JsonParser().parse("{\"hd\": {\"url\": \"http://127.0.0.1/v101.mp4\"}}"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> feed(main) != null && feed(main).getView() != null);
        RecyclerView list = feed(main).getView().findViewById(R.id.video_recycler_view);
        // This is the adapter position of the first data row, past any headers.
        int first = ((VideoAdapter) list.getAdapter()).getHeaderLayoutCount();
        await(() -> list.findViewHolderForAdapterPosition(first) != null);
        View row = list.findViewHolderForAdapterPosition(first).itemView;

        ClickUtil.isFastDoubleClick(0, 0); // the clock restarts with each test: forget the taps of earlier ones
        row.findViewById(R.id.rl_video_player).performClick();
        View stripe = row.findViewById(R.id.fsav_video_stripe_ad);
        // The stripe view lives inside the row; once it is visible, its title carries the
        // pg-stripe slot from the config set above.
        play(() -> stripe.getVisibility() == View.VISIBLE);
        assertEquals("Slot pg-stripe", ((TextView) stripe.findViewById(R.id.ad_title)).getText().toString());

        // The fullscreen button and the end ad are looked up from the activity and its decor view,
        // not from the row.
        View player = main.findViewById(R.id.iv_player_fullscreen);
        player.performClick();
        View screen = main.getWindow().getDecorView();
        play(() -> find(screen, AdVideoLayout.class) != null);
        AdVideoLayout end = find(screen, AdVideoLayout.class);
        assertEquals("Slot pg-end", ((TextView) end.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, end.findViewById(R.id.tv_close).getVisibility()); // its countdown, then close
        play(() -> find(screen, AdVideoLayout.class) == null); // the countdown ends it
        // Runs the activity through its remaining lifecycle inside the test, before stopBackend
        // resets AdManager2 and stops the backend.
        controller.pause().stop().destroy();
    }

    /**
     * A detail page may use either of two tags; fragment_detail is tried first, then
     * fragment_detail_feed, and null is returned while neither is added.
     */
    private static Fragment detail(MainActivity main) {
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("fragment_detail");
        return detail != null ? detail : main.getSupportFragmentManager().findFragmentByTag("fragment_detail_feed");
    }
}
