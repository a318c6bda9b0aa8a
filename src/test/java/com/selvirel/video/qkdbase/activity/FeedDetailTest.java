package com.selvirel.video.qkdbase.activity;

import static com.selvirel.video.Screen.find;
import static com.selvirel.video.Screen.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.ClickUtil;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.CommentEndpoints;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.loader.TTFeedAdLoader;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.activity.FullscreenCommentActivity;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoRowAdapter;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFeedFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** The home feed inside MainActivity opening the detail page of a row. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    /**
     * Fake server for one test, built fresh in startBackend. Tests edit its data before the
     * activity starts to shape the responses.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.fromResource("backend.json");
        // Endpoints are installed before start, whose result becomes the app's network
        // environment.
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // Records the dialog's current version up front, so the app finds it already stored at
        // start.
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
        // the ad SDK starts once per process and keeps the ads it preloaded for the slots of the test that started it
        Field started = PangolinAdManager.class.getDeclaredField("initialized");
        started.setAccessible(true);
        // Clearing the flag makes the SDK start again for this test.
        started.set(PangolinAdManager.getInstance(), false);
        // Every field declared exactly as List on the loader singleton is emptied, dropping ads
        // preloaded by an earlier test; fields of other types are left as they are.
        for (Field preloaded : TTFeedAdLoader.class.getDeclaredFields()) {
            if (preloaded.getType() == List.class) {
                preloaded.setAccessible(true);
                ((List<?>) preloaded.get(TTFeedAdLoader.getInstance())).clear();
            }
        }
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        AdManager2.getInstance().reset(); // the ad config a test sets outlives it
        // The A/B config and the logged-in user are reset too, the user to an empty model, so
        // neither carries into the next test.
        AbTestManager.getInstance().setConfig(null);
        AccountUtil.getInstance().saveUser(new UserModel());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, 10 seconds from the start, and the looper idles in 10
        // ms steps between checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails here, while a
        // condition that turns true on the last step still passes.
        assertTrue(done.call());
    }

    private static VideoFragment feed(MainActivity main) {
        // The home screen is the fragment tagged fragment_video, and its visible VideoFragment
        // child is the current feed page. Null is returned until one exists, so await can keep
        // polling.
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
        await(() -> feed(main) != null && feed(main).getView() != null);
        RecyclerView list = feed(main).getView().findViewById(R.id.video_recycler_view);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        // Row views sit after the adapter's headers, so the first video's holder is at the header
        // count, not at 0.
        await(() -> !adapter.getData().isEmpty() && list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()) != null);
        // Data index 0 is the row at adapter position getHeaderLayoutCount().
        VideoItemModel item = adapter.getData().get(0);

        // past ClickUtil's static double-tap guard, which outlives Robolectric's per-test clock
        SystemClock.sleep(60000);
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.tv_video_title).performClick();
        await(() -> detail(main) != null && detail(main).getView() != null);
        Fragment detail = detail(main);
        // The detail fragment receives the tapped item under extra_news_item_model, and its id
        // must match.
        assertEquals(item.getId(), ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId());
        // The title is filled in asynchronously, so it is polled rather than read once.
        await(() -> item.getTitle().equals(((TextView) detail.getView().findViewById(R.id.tv_detail_title)).getText().toString()));
    }

    @Test
    public void aPlayingRowShowsTheStripeAdAndAFullScreenEndShowsTheEndAd() throws Exception {
        // the ad config the app keeps from an earlier start, and a first video with a stream
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"end_ad_close_time\":5,"
                + "\"video_feed_end_ad\":{\"enable\":1,\"ad_list\":[{\"ad_from\":2,\"ad_slot_id\":\"pg-end\"}]},"
                + "\"video_feed_stripe_ad\":{\"enable\":1,\"ad_list\":[{\"ad_from\":2,\"ad_slot_id\":\"pg-stripe\"}]}}",
                AdConfigModel2.class));
        backend.data.getAsJsonObject("videos").getAsJsonArray("255").get(0).getAsJsonObject()
                .add("video_info", new JsonParser().parse("{\"hd\": {\"url\": \"http://127.0.0.1/v101.mp4\"}}"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> feed(main) != null && feed(main).getView() != null);
        RecyclerView list = feed(main).getView().findViewById(R.id.video_recycler_view);
        // first is the adapter position of the first video, after any headers.
        int first = ((VideoAdapter) list.getAdapter()).getHeaderLayoutCount();
        await(() -> list.findViewHolderForAdapterPosition(first) != null);
        View row = list.findViewHolderForAdapterPosition(first).itemView;

        ClickUtil.isFastDoubleClick(0, 0); // the clock restarts with each test: forget the taps of earlier ones
        // Tapping the player area starts that row playing, which brings up the stripe ad.
        row.findViewById(R.id.rl_video_player).performClick();
        View stripe = row.findViewById(R.id.fsav_video_stripe_ad);
        play(() -> stripe.getVisibility() == View.VISIBLE);
        // The ad shown is the one served for the configured stripe slot.
        assertEquals("Slot pg-stripe", ((TextView) stripe.findViewById(R.id.ad_title)).getText().toString());

        View player = main.findViewById(R.id.iv_player_fullscreen);
        player.performClick();
        // The end ad is looked for in the whole window, since fullscreen playback leaves the row.
        View screen = main.getWindow().getDecorView();
        play(() -> find(screen, AdVideoLayout.class) != null);
        AdVideoLayout end = find(screen, AdVideoLayout.class);
        assertEquals("Slot pg-end", ((TextView) end.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, end.findViewById(R.id.tv_close).getVisibility()); // its countdown, then close
        play(() -> find(screen, AdVideoLayout.class) == null); // the countdown ends it
        // The activity is taken through to destroyed so its playback and subscriptions end with
        // the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theDetailFeedMarksALikeOrACommentMadeElsewhereOnTheRowOfThatVideoOnly() throws Exception {
        // Comment endpoints are needed only here, to post the comment.
        CommentEndpoints.install(backend);
        UserModel user = new UserModel();
        user.memberId = "m1";
        user.token = "t-detail";
        // The comment is sent as this logged-in member.
        AccountUtil.getInstance().saveUser(user);
        // With is_detail_type 1 in the cold-start A/B config, the tapped row opens as
        // VideoDetailFeedFragment, which the wait below checks.
        backend.data.getAsJsonObject("cold_start").getAsJsonObject("ab_test_config").addProperty("is_detail_type", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> feed(main) != null && feed(main).getView() != null);
        RecyclerView list = feed(main).getView().findViewById(R.id.video_recycler_view);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        int first = adapter.getHeaderLayoutCount();
        await(() -> list.findViewHolderForAdapterPosition(first) != null);
        SystemClock.sleep(60000); // past ClickUtil's double-tap guard
        list.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.tv_video_title).performClick();
        await(() -> detail(main) instanceof VideoDetailFeedFragment && detail(main).getView() != null);
        View page = detail(main).getView();
        // Rows of the detail feed, read from its adapter's data so later checks see updates.
        List<VideoItemModel> recommends = ((VideoRowAdapter) ((RecyclerView) page.findViewById(R.id.rv_detail_recommend)).getAdapter()).getData();
        await(() -> recommends.size() > 2);
        assertEquals("v102", recommends.get(0).getId()); // the rest of the channel after the opened v101

        // a comment on the opened video, from this detail page
        TextView count = page.findViewById(R.id.tv_detail_comment);
        // The count text before commenting, used to detect when the page updates it.
        String before = count.getText().toString();
        count.performClick();
        // Robolectric only records the started intent without launching it, so the comment
        // activity is built from that intent here.
        FullscreenCommentActivity comments = Robolectric.buildActivity(FullscreenCommentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        comments.findViewById(com.selvirel.video.qkdbase.R.id.mv_comment).performClick();
        // The input dialog is the latest dialog shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selvirel.video.qkdbase.R.id.et_comment_input)).setText("好看");
        input.findViewById(com.selvirel.video.qkdbase.R.id.tv_comment_send).performClick();
        await(() -> !before.equals(count.getText().toString())); // the detail page counts it
        // The comment on v101 leaves the count of v102, the first recommended row, at 0, since
        // comment events are matched by video id.
        assertEquals("0", recommends.get(0).getCommentNum());

        // back on the feed, whose third row (v103) is the detail feed's second
        page.findViewById(R.id.tv_detail_back).performClick();
        // Scrolling brings the third video's row into view before its holder is used.
        list.scrollToPosition(first + 2);
        await(() -> list.findViewHolderForAdapterPosition(first + 2) != null);
        SystemClock.sleep(1000); // past the double-tap guard again
        // Liking v103 on the home feed must reach the detail feed's row for v103, which is index 1
        // there, and no other row.
        list.findViewHolderForAdapterPosition(first + 2).itemView.findViewById(R.id.tv_video_thumbs).performClick();
        // One idle delivers the main-thread events caused by the like.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recommends.get(1).isLike());
        assertFalse(recommends.get(2).isLike());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLikeInASubChannelsDetailLeavesTheHomeFeedsRowAtThatPositionAlone() throws Exception {
        // Gives the first channel one sub channel, which the home feed shows in a header list.
        backend.data.getAsJsonArray("channels").get(0).getAsJsonObject()
                .add("second_category", new JsonParser().parse("[{\"id\": 1, \"name\": \"搞笑\"}]"));
        SpUtil.putSync("key_menu_list_videos_v2", backend.data.get("channels").toString()); // the menu an earlier start kept
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> feed(main) != null && feed(main).getView() != null);
        VideoAdapter adapter = (VideoAdapter) ((RecyclerView) feed(main).getView().findViewById(R.id.video_recycler_view)).getAdapter();
        // Waits for more than one video and for the first item of the header's inner list.
        await(() -> adapter.getData().size() > 1 && adapter.getHeaderLayoutCount() > 0
                && find(adapter.getHeaderLayout(), RecyclerView.class).findViewHolderForAdapterPosition(0) != null);
        find(adapter.getHeaderLayout(), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick(); // 搞笑

        // The tapped sub channel starts LabelVideoListActivity, which is built here from that
        // intent.
        LabelVideoListActivity label = Robolectric.buildActivity(LabelVideoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = label.findViewById(R.id.rv_video_rows);
        // Three rows in the label list, with at least two laid out so child 1 exists.
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 1);
        rows.getChildAt(1).findViewById(R.id.tv_row_title).performClick(); // v202, the label list's second
        // The detail opens inside LabelVideoListActivity itself, so its like button is looked up
        // there.
        await(() -> label.findViewById(R.id.tv_detail_like) != null && label.findViewById(R.id.tv_detail_like).isShown());
        label.findViewById(R.id.tv_detail_like).performClick();
        // The button is selected once the like is applied.
        await(() -> label.findViewById(R.id.tv_detail_like).isSelected());
        // Home-feed index 1 is v102, and it stays unliked even though the liked v202 is index 1 of
        // the label list, so the like is not applied by position across lists.
        assertEquals("v102", adapter.getData().get(1).getId());
        assertFalse(adapter.getData().get(1).isLike());
        controller.pause().stop().destroy();
    }

    private static Fragment detail(MainActivity main) {
        // The detail page uses the tag fragment_detail, or fragment_detail_feed in the feed mode;
        // the result is null while neither is added.
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("fragment_detail");
        return detail != null ? detail : main.getSupportFragmentManager().findFragmentByTag("fragment_detail_feed");
    }
}
