/*
 * Drives the small-video tab end to end against a BackendStandIn built from backend.json. The grid
 * fragment loads its feed, and a tap opens SmallVideoDetailActivity through the router. Each test
 * then checks the requests the backend recorded and what the screens show. setUp patches the
 * fixture data, resets static state that outlives a test, and waits for the first items. tearDown
 * flushes statistics, stops the server and clears the user and A/B config. The helpers drive the
 * main looper by hand: idle advances its clock, and waitFor polls while letting background
 * responses arrive.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.CommentEndpoints;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
public class SmallVideoTest {

    private BackendStandIn backend;
    private FragmentActivity host;
    private RecyclerView grid;
    /**
     * The intent the grid started for a result, kept so the detail's result can be handed back to
     * the host.
     */
    private Intent opened;
    /**
     * Built by openDetail from that intent; it stays null until a test opens a video.
     */
    private SmallVideoDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        ConfigAndAuthorEndpoints.install(backend);
        // the first small video has the comments of v101
        backend.data.getAsJsonObject("comments").add("s1", backend.data.getAsJsonObject("comments").get("v101"));
        // Gives the first video of channel -9999 a comment count of 2, to match the two comments
        // copied above; the comment-list test reads this back as 2条评论.
        backend.data.getAsJsonObject("videos").getAsJsonArray("-9999").get(0).getAsJsonObject().addProperty("comment_num", "2");
        CommentEndpoints.install(backend);
        // The endpoints and patched data are all in place before the server starts and the app is
        // pointed at its address.
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // the feed's page counter lives as long as the process: each test starts the feed afresh
        Field totalPage = CacheVideoListUtil.class.getDeclaredField("totalPage");
        totalPage.setAccessible(true);
        // The field is static, so null stands for the instance.
        totalPage.setInt(null, 0);
        ClickUtil.isFastDoubleClick(0, 0); // the clock restarts with each test: forget the taps of earlier ones
        // Maps the detail route to SmallVideoDetailActivity, so a tap on a grid item resolves to
        // that activity.
        Router.handleRouteTable(routes -> routes.put("qkan://app/small_video_detail", SmallVideoDetailActivity.class));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SmallVideoFragment()).commitNow();
        grid = host.findViewById(R.id.rv_small_video);
        // No test runs until at least ten items have arrived from the first /video/list answer.
        waitFor(() -> grid.getAdapter().getItemCount() >= 10);
    }

    @After
    public void tearDown() throws Exception {
        StatisticsUtil.flush(); // the reports made here go to this backend
        backend.stop();
        // the singletons outlive the test: no user, the A/B switches off
        AccountUtil.getInstance().saveUser(new UserModel());
        AbTestManager.getInstance().setConfig(null);
    }

    @Test
    public void theTabShowsTheSmallVideosAndLoadsTheNextPage() {
        // The first list request is the one setUp waited for.
        assertEquals("-9999", backend.calls("/video/list").get(0).param("channel_id"));
        assertEquals("早餐的煎饼", title(0));
        // Scrolling to the last item triggers the second request, which must ask for page 2 and
        // bring in a title from it.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> backend.calls("/video/list").size() == 2);
        assertEquals("2", backend.calls("/video/list").get(1).param("page"));
        waitFor(() -> hasTitle("晚霞"));
    }

    @Test
    public void aTapOpensTheVideoAndASwipePlaysTheNext() {
        openDetail(1);
        assertEquals("楼下的橘猫", text(R.id.small_detail_title_tv));
        // playing() is null until the player view is attached, so the null check must come before
        // asking whether it plays.
        waitFor(() -> playing() != null && playing().QkmIsPlaying());

        pager().setCurrentItem(1, false); // a swipe's end: the pager settles on the next page
        idle(1);
        waitFor(() -> "雨后的西湖".equals(text(R.id.small_detail_title_tv)));
        waitFor(() -> playing() != null && playing().QkmIsPlaying());
        assertEquals(1, ((View) playing().getParent().getParent()).getId()); // the player sits in the second page
        // The page now in view asks for its album detail by its own video id, s3.
        waitFor(() -> backend.calls("/album/detail").stream().anyMatch(call -> "s3".equals(call.param("video_id"))));
    }

    @Test
    public void likeCollectAndFollowReachTheServerAndShow() {
        openDetail(0);
        // Waits for the follow button to show before any tap, since the taps below include it.
        waitFor(() -> detail.findViewById(R.id.tv_attention).getVisibility() == View.VISIBLE);
        tap(R.id.small_detail_like);
        tap(R.id.small_detail_collection);
        tap(R.id.tv_attention);
        waitFor(() -> detail.findViewById(R.id.tv_attention).getVisibility() == View.GONE); // followed

        assertEquals("s1", backend.calls("/social/like").get(0).param("id"));
        assertEquals("s1", backend.calls("/social/collect").get(0).param("video_id"));
        assertEquals("a2", backend.calls("/home/follow").get(0).param("author_id"));
        assertTrue(detail.findViewById(R.id.small_detail_like).isSelected());
        // Three likes in the data plus this one give 4赞; compare the undone like below, which
        // returns to 3赞.
        assertEquals("4赞", text(R.id.small_detail_like));
        assertEquals("2收藏", text(R.id.small_detail_collection));
    }

    @Test
    public void aRefusedLikeIsUndone() {
        backend.on("/social/like", call -> new BackendStandIn.Failure(500, "点赞失败"));
        openDetail(0);
        // Clicked directly instead of through tap, so the selected state can be checked before the
        // looper runs the request.
        detail.findViewById(R.id.small_detail_like).performClick();
        // The like shows at once, before the server answers.
        assertTrue(detail.findViewById(R.id.small_detail_like).isSelected());
        // The 500 answer then clears the mark, restores the count and shows the server's message
        // as a toast.
        waitFor(() -> !detail.findViewById(R.id.small_detail_like).isSelected());
        assertEquals("3赞", text(R.id.small_detail_like));
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsThePositionWithTheVideoLastWatched() {
        openDetail(1);
        pager().setCurrentItem(1, false); // a swipe's end: the pager settles on the next page
        waitFor(() -> "雨后的西湖".equals(text(R.id.small_detail_title_tv)));
        // Back finishes the detail with a result that names the page the user ended on.
        detail.onBackPressed();

        ShadowActivity shadow = shadowOf(detail);
        assertTrue(detail.isFinishing());
        assertEquals(1001, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("extra_news_item_position", -1));
        // Robolectric does not deliver the result by itself, so receiveResult feeds it to the host
        // as if the detail had closed.
        shadowOf(host).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        idle(1);
        assertEquals("雨后的西湖", title(1)); // the tapped place now shows the video the user ended on
    }

    @Test
    public void theCommentCountOpensTheCommentList() {
        openDetail(0);
        assertEquals("2条评论", text(R.id.small_detail_comment_list));
        tap(R.id.small_detail_comment_list);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the count opens SmallVideoCommentDialog, whose list is filled from /comment/list
        // for s1 with the comments copied from v101 in setUp.
        assertTrue(dialog instanceof SmallVideoCommentDialog && dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.rv_comment_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("s1", backend.calls("/comment/list").get(0).param("video_id"));
        assertEquals("太美了，想去", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("断桥什么时候去人少？", ((TextView) list.getChildAt(1).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void withDanmakuOnTheCommentsCrossTheVideoAndASentCommentJoinsThem() {
        // Turns on small_video_danmaku_v2; tearDown's setConfig(null) clears it again so later
        // tests run without it.
        AbTestManager.getInstance().setConfig(new Gson().fromJson("{\"small_video_danmaku_v2\": 1}", AbTestConfig.class));
        UserModel user = new UserModel();
        user.memberId = "m1";
        user.token = "t-danmaku";
        // Saves a user with a member id and token before a comment is sent; tearDown saves an
        // empty UserModel to undo this.
        AccountUtil.getInstance().saveUser(user);
        openDetail(0);
        waitFor(() -> danmaku().contains("太美了，想去") && danmaku().contains("断桥什么时候去人少？"));

        tap(R.id.small_detail_comment);
        CommentDialog input = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("真好看");
        input.findViewById(R.id.tv_comment_send).performClick();
        // The sent text is expected to appear among the danmaku lines.
        waitFor(() -> danmaku().contains("真好看"));
        shadowOf(Looper.getMainLooper()).idle(); // nothing runs again at once: the screen goes idle between frames
    }

    /**
     * Collects the texts of ll_danmaku's children. Because the visibility test sits in the loop
     * condition, a hidden view yields an empty list.
     */
    private List<String> danmaku() {
        ViewGroup lines = detail.findViewById(R.id.ll_danmaku);
        List<String> texts = new ArrayList<>();
        for (int i = 0; lines.getVisibility() == View.VISIBLE && i < lines.getChildCount(); i++) {
            texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private void openDetail(int position) {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // position must already be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1);
        // Robolectric records the started activity but does not launch it, so the intent is taken
        // here and the detail is built from it below.
        opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(19, opened.getIntExtra("extra_news_from", 0));
        detail = Robolectric.buildActivity(SmallVideoDetailActivity.class, opened).setup().get();
        // Waits until the title view exists and has non-empty text, which only happens once the
        // detail has loaded its video.
        waitFor(() -> detail.findViewById(R.id.small_detail_title_tv) != null && !text(R.id.small_detail_title_tv).isEmpty());
    }

    private ViewPager pager() {
        return detail.findViewById(R.id.layout_video_vertical_viewpager);
    }

    private QkmPlayerView playing() {
        QkmPlayerView player = detail.findViewById(R.id.vv_iqos_detail_video);
        // Returns null while the player is absent or detached, so callers can wait for it to
        // appear in a page.
        return player != null && player.isAttachedToWindow() ? player : null;
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        detail.findViewById(id).performClick();
        idle(1);
    }

    private String title(int position) {
        grid.scrollToPosition(position);
        // idle(0) still advances the looper by 10 ms, letting the scroll lay out the holder before
        // it is looked up.
        idle(0);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_small_video_title))
                .getText().toString();
    }

    /**
     * Looks only at the rows currently attached to the grid, whereas title scrolls to a position
     * first.
     */
    private boolean hasTitle(String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView view = grid.getChildAt(i).findViewById(R.id.tv_small_video_title);
            if (view != null && title.equals(view.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds plus 10 ms and runs the tasks due
        // in that time; for example, idle(1) runs everything due within 1010 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 10));
    }

    /**
     * Polls for up to 10 s of real time. Each round advances the looper clock by 100 ms and sleeps
     * 10 ms so backend responses on other threads can arrive. Once the deadline has passed with
     * the condition still false, it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
