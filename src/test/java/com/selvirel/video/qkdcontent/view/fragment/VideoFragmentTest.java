/*
 * Tests VideoFragment, the channel feed page, against a BackendStandIn loaded from backend.json.
 * setUp extends channel 255's videos with authors, stream URLs and twelve copies, then starts the
 * server and registers for EventBus. Each test shows a channel in a new activity, waits with await
 * until the adapter holds data, and acts through taps, drags or direct fragment calls. It then
 * checks the backend's recorded calls and the adapter's items and views. onLikeAnswer captures the
 * ThumbsForFullScreenEvent a like produces, and tap spaces taps a second apart on the Robolectric
 * clock.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static com.selvirel.video.Screen.find;
import static com.selvirel.video.Screen.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.RecommendVideoAuthor;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.event.ThumbsForFullScreenEvent;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.adapter.VideoRecommendAuthorAdapter;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import statistic.StatisticsUtil;

/** The home feed page of a channel over the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFragmentTest {

    private BackendStandIn backend;
    /**
     * Channel 255's video array as held in backend.data, edited in place so that tests change what
     * the server returns.
     */
    private JsonArray feed;
    private VideoFragment fragment;
    /**
     * Set by onLikeAnswer; it stays null until a like's answer is posted, and tests wait on that.
     */
    private ThumbsForFullScreenEvent likeAnswer;
    /**
     * Static, so it carries across tests while Robolectric's clock restarts; tap builds on the
     * larger of this value and the current time.
     */
    private static long lastTap;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        Fresco.initialize(app);
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        // the feed goes on like the real one: more than two pages of videos
        feed = backend.data.getAsJsonObject("videos").getAsJsonArray("255");
        // as the real feed: each video carries its author and a stream to play
        for (int i = 0; i < feed.size(); i++) {
            JsonObject video = feed.get(i).getAsJsonObject();
            for (JsonElement author : backend.data.getAsJsonArray("authors")) {
                // Gson compares JsonElements by value, so the ids match across separate objects; a
                // video with no matching author gets no author field.
                if (author.getAsJsonObject().get("id").equals(video.get("author_id"))) {
                    video.add("author", author);
                }
            }
            video.add("video_info", BackendStandIn.GSON.toJsonTree(Collections.singletonMap("hd", Collections.singletonMap("url", "http://127.0.0.1/" + i + ".mp4"))));
        }
        // Appends copies of the first twelve videos as f0 to f11, so the feed runs past two pages
        // of ten; the fixture must hold at least twelve videos.
        for (int i = 0; i < 12; i++) {
            // deepCopy keeps the new id off the original video, which stays earlier in the same
            // array.
            JsonObject video = feed.get(i % 12).getAsJsonObject().deepCopy();
            video.addProperty("id", "f" + i);
            feed.add(video);
        }
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // Registered after the server starts; tearDown unregisters, since the default bus outlives
        // the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        backend.stop();
        AdManager2.getInstance().reset(); // the ad config some tests set outlives them
    }

    @Subscribe
    public void onLikeAnswer(ThumbsForFullScreenEvent event) {
        likeAnswer = event;
    }

    /** The page of the menu's first channel, made as VideoMenuPagerAdapter makes it and shown, with its first page. */
    private void showFirstChannel() throws Exception {
        show(backend.data.getAsJsonArray("channels").get(0));
        // Waits until the adapter holds data, meaning the first /video/list answer has been shown.
        await(() -> !shown().isEmpty());
    }

    private void show(JsonElement channel) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = VideoFragment.newInstance(BackendStandIn.GSON.fromJson(channel, ChannelModel.class));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the page as visible, as a pager does for its selected page.
        fragment.setUserVisibleHint(true);
    }

    /**
     * Polls for up to 10 s of real time. Each round runs the main looper's pending tasks without
     * moving its clock, then sleeps 10 ms for background responses. A final idle after success
     * runs whatever the satisfying answer posted, before the caller asserts.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.video_recycler_view);
    }

    private List<VideoItemModel> shown() {
        return ((VideoAdapter) list().getAdapter()).getData();
    }

    private static List<String> ids(List<VideoItemModel> items) {
        List<String> ids = new ArrayList<>();
        for (VideoItemModel item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The ids of the channel's videos from {@code from} on, up to {@code to}. */
    private List<String> feedIds(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ids.add(feed.get(i).getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private View row(int position) {
        // Adds the adapter's header count so that position counts feed items only; for example,
        // with one header, row(0) is adapter position 1.
        return list().findViewHolderForAdapterPosition(position + ((VideoAdapter) list().getAdapter()).getHeaderLayoutCount()).itemView;
    }

    /** A tap well after any earlier one: ClickUtil's double-tap guard is static, while Robolectric's clock restarts per test. */
    private static void tap(View view) {
        // Each tap falls at least 1000 ms after the previous one, or after now if the clock is
        // later. For example, with lastTap at 5000 and now at 2000 in a new test, lastTap becomes
        // 6000 and the clock sleeps 4000 ms.
        lastTap = Math.max(lastTap, SystemClock.elapsedRealtime()) + 1000;
        SystemClock.sleep(lastTap - SystemClock.elapsedRealtime());
        view.performClick();
    }

    /**
     * Sends a down, a 50 px move, a move to toY and an up, all at x 100 and 20 ms apart, so the
     * refresh layout sees a pull from fromY to toY.
     */
    private void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + 50, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void channelShowsTheFirstChannelsFeed() throws Exception {
        showFirstChannel();
        // The first request names the channel shown, 255.
        assertEquals("255", backend.calls("/video/list").get(0).param("channel_id"));
        // The first page is the feed's first ten videos, in order.
        assertEquals(feedIds(0, 10), ids(shown()));
    }

    @Test
    public void pullToRefreshAsksOnceForTheChannelFromItsStart() throws Exception {
        showFirstChannel();
        // Loads page 2 first, then returns to the top so the pull starts from the list's head.
        list().scrollToPosition(shown().size() - 1);
        await(() -> shown().size() > 10);
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(fragment.getView().findViewById(R.id.srl_refresh), 10, 600);
        // Three calls: the first page, the next page, and the refresh, which replaces the list
        // with the first ten videos again.
        await(() -> backend.calls("/video/list").size() == 3 && shown().size() == 10);
        // The refresh is sent with op 2, while the next-page request below uses op 1.
        assertEquals("2", backend.calls("/video/list").get(2).param("op"));
        assertEquals(feedIds(0, 10), ids(shown()));
        // Lets two seconds of looper time and 200 ms of real time pass, so that any second refresh
        // request would have been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        assertEquals(3, backend.calls("/video/list").size()); // one refresh, one request
    }

    @Test
    public void endOfListLoadsTheNextPage() throws Exception {
        showFirstChannel();
        list().scrollToPosition(shown().size() - 1);
        await(() -> shown().size() > 10);
        assertEquals("1", backend.calls("/video/list").get(1).param("op"));
        // After the next page, the list holds the feed's videos 0 to 19.
        assertEquals(feedIds(0, 20), ids(shown()));
    }

    @Test
    public void anAdItemShowsTheSdksAdInItsRowAndATapReachesTheAd() throws Exception {
        // Enables the video feed ad with one ad_list entry, ad_from 2 and slot id pg-feed.
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"video_feed_ad\":{\"enable\":1,"
                + "\"ad_list\":[{\"ad_from\":2,\"ad_slot_id\":\"pg-feed\"}]}}", AdConfigModel2.class));
        JsonObject slot = new JsonObject(); // the feed's second item is an ad place of the Pangolin source
        slot.addProperty("id", "ad1");
        slot.addProperty("item_type", 4);
        slot.addProperty("ad_from", 2);
        slot.addProperty("thumbs_num", "0");
        slot.addProperty("likes_num", "0");
        // Replaces the feed's second video before the channel is shown, so the first page carries
        // the ad slot.
        feed.set(1, slot);
        showFirstChannel();
        TextView title = row(1).findViewById(R.id.ad_title);
        // The row is checked only once its item holds a TTFeedOb and the ad title has text.
        await(() -> shown().get(1).getAdData() instanceof TTFeedOb && title.getText().length() > 0);
        assertEquals("Slot pg-feed", title.getText().toString()); // the stand-in's ad for the slot
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ad_cover).getVisibility());

        row(1).performClick();
        await(() -> {
            // Each poll flushes the pending reports to the backend before looking for one with the
            // ad_click topic.
            StatisticsUtil.flush();
            return backend.calls("/report/track").stream().anyMatch(call -> "ad_click".equals(call.json().get("topic").getAsString()));
        });
    }

    @Test
    public void likeReachesTheServerAndCountsOnTheItem() throws Exception {
        showFirstChannel();
        VideoItemModel item = shown().get(0);
        // The count is held as a string in the model, so it is parsed to compute the expected
        // value of one more.
        int thumbs = Integer.parseInt(item.getThumbsNum());
        TextView thumbsView = row(0).findViewById(R.id.tv_video_thumbs);
        tap(thumbsView);
        // The like's answer arrives through EventBus into likeAnswer.
        await(() -> likeAnswer != null);
        assertEquals(item.getId(), backend.calls("/social/like").get(0).param("id"));
        assertTrue(likeAnswer.isThumbs());
        // The model itself changes: its thumbs flag becomes 1 and its count rises by one, and the
        // row's view shows the same.
        assertEquals(1, item.getHasThumbs());
        assertEquals(String.valueOf(thumbs + 1), item.getThumbsNum());
        assertTrue(thumbsView.isSelected());
        assertEquals(String.valueOf(thumbs + 1), thumbsView.getText().toString());
    }

    @Test
    public void failedLikeIsUndone() throws Exception {
        // Every like is answered with a 500.
        backend.on("/social/like", call -> new BackendStandIn.Failure(500, "busy"));
        showFirstChannel();
        String thumbs = shown().get(0).getThumbsNum();
        TextView thumbsView = row(0).findViewById(R.id.tv_video_thumbs);
        tap(thumbsView);
        await(() -> likeAnswer != null);
        // After the failure the event reports no like, and the view returns to unselected with its
        // former count.
        assertFalse(likeAnswer.isThumbs());
        assertFalse(thumbsView.isSelected());
        assertEquals(thumbs, thumbsView.getText().toString());
    }

    @Test
    public void collectReachesTheServerAndMarksTheItem() throws Exception {
        showFirstChannel();
        VideoItemModel item = shown().get(1);
        // the share panel's collect action on the second item
        fragment.onShareItemClick("video", 0, 9, item.getShareUrl(), new BusinessBody().id(item.getId()).videoPosition(1), null);
        await(() -> backend.calls("/social/collect").size() == 1);
        assertEquals(item.getId(), backend.calls("/social/collect").get(0).param("video_id"));
        // A successful collect sets the item's hasLike to 1.
        assertEquals(1, item.getHasLike());
    }

    @Test
    public void dislikeRemovesTheItem() throws Exception {
        showFirstChannel();
        String disliked = shown().get(0).getId();
        int size = shown().size();
        tap(row(0).findViewById(R.id.iv_video_more));
        // The more button's dialog is the latest one shown, and its confirm sends the dislike.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dislike_confirm).performClick();
        await(() -> shown().size() == size - 1);
        // The feedback request names the removed video.
        assertEquals(disliked, backend.calls("/video/feedback").get(0).param("video_id"));
        assertFalse(ids(shown()).contains(disliked));
    }

    @Test
    public void playTapPlaysTheItemAndItsEndIsReported() throws Exception {
        showFirstChannel();
        ViewGroup player = row(0).findViewById(R.id.rl_video_player);
        tap(player);
        play(() -> VideoPlayerManager.getInstance().isPlaying());
        // Playback puts a VideoPlayerLayout inside the row's player container.
        assertTrue(find(player, VideoPlayerLayout.class) != null);
        // inline, the end reports the watch; the end panel comes only in full screen (VideoPresenter onPlayComplete)
        play(() -> backend.calls("/report/watch").size() == 1);
        assertEquals(shown().get(0).getId(), backend.calls("/report/watch").get(0).param("video_id"));
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        assertTrue(find(player, VideoEndSharePanel.class) == null);
    }

    @Test
    public void authorOfAnItemCanBeFollowed() throws Exception {
        showFirstChannel();
        tap(row(0).findViewById(R.id.twlv_video_follow));
        await(() -> backend.calls("/home/follow").size() == 1);
        assertEquals(shown().get(0).getAuthor().getId(), backend.calls("/home/follow").get(0).param("author_id"));
        assertEquals("add", backend.calls("/home/follow").get(0).param("act"));
    }

    /** The followed channel with no videos, which shows the recommended authors instead. */
    private VideoRecommendAuthorAdapter showEmptyFollowedChannel() throws Exception {
        backend.data.getAsJsonObject("videos").add("5000", new JsonArray());
        JsonObject followed = new JsonObject();
        followed.addProperty("id", ChannelModel.CHANNEL_ID_ATTENTION);
        followed.addProperty("title", "关注");
        show(followed);
        // The list's adapter becomes a VideoRecommendAuthorAdapter; the wait also requires its
        // data to have arrived.
        await(() -> list().getAdapter() instanceof VideoRecommendAuthorAdapter && !((VideoRecommendAuthorAdapter) list().getAdapter()).getData().isEmpty());
        return (VideoRecommendAuthorAdapter) list().getAdapter();
    }

    @Test
    public void emptyFollowedChannelShowsRecommendedAuthors() throws Exception {
        List<String> authors = new ArrayList<>();
        for (Object author : showEmptyFollowedChannel().getData()) {
            authors.add(((RecommendVideoAuthor) author).getId());
        }
        List<String> expected = new ArrayList<>();
        for (JsonElement author : backend.data.getAsJsonArray("authors")) {
            expected.add(author.getAsJsonObject().get("id").getAsString());
        }
        // The recommended authors are backend.json's authors, in the same order.
        assertEquals(expected, authors);
    }

    @Test
    public void aRecommendedAuthorsFollowAnsweredAfterAPullToRefreshStillEnds() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        backend.on("/home/follow", call -> {   // the follow is answered only when the test lets it
            // Blocks the server's handling of the follow for up to 10 s, until countDown below
            // releases it.
            answer.await(10, TimeUnit.SECONDS);
            return null;
        });
        VideoRecommendAuthorAdapter adapter = showEmptyFollowedChannel();
        tap(list().findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.tv_author_attention));
        await(() -> backend.calls("/home/follow").size() == 1);
        // Counts the list requests made so far, so that the refresh's new request can be told
        // apart.
        int lists = backend.calls("/home/tab").size() + backend.calls("/member/myfollows").size();
        find(fragment.getView(), SmartRefreshLayout.class).autoRefresh();   // the user pulls the page down
        await(() -> backend.calls("/home/tab").size() + backend.calls("/member/myfollows").size() > lists);
        // The follow is released only after the refresh has reloaded the list, so its late answer
        // must still be handled.
        answer.countDown();
        // String.valueOf turns a missing toast into "null" instead of failing; the toast ending in
        // 感谢关注 marks the follow as finished.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("：感谢关注"));
    }
}
