package com.selvirel.video.qkdcontent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.author.service.AuthorService;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.event.FollowUpdateEvent;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.FollowListActivity;
import com.selvirel.video.qkdcontent.view.activity.FollowingAuthorsVideoListActivity;
import com.selvirel.video.qkdcontent.view.adapter.FollowTabAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
public class AuthorAndFollowPagesTest {

    /**
     * Controllers of the activities this test opened, in order. JUnit makes a new instance per
     * test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // ContextUtil gets the Robolectric application before anything else runs.
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        ConfigAndAuthorEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy(); // off EventBus for later tests
        }
        // An A/B config set by a test, as in the pager test, is cleared so it does not carry over.
        AbTestManager.getInstance().setConfig(null);
        StatisticsUtil.flush();
        backend.stop();
    }

    /**
     * The timeout assertion runs before each idle, so the test fails on the first check after 10
     * seconds. A condition already true returns without idling.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private JsonObject author(String id) {
        // Linear search of the authors array by id. An unknown id gets a new record with that id
        // and a default nickname appended, so later calls with the same id return that same object
        // and never add a duplicate. Properties added to the returned object change what the
        // backend serves.
        for (JsonElement author : backend.data.getAsJsonArray("authors")) {
            if (author.getAsJsonObject().get("id").getAsString().equals(id)) {
                return author.getAsJsonObject();
            }
        }
        JsonObject author = new JsonObject();
        author.addProperty("id", id);
        author.addProperty("nickname", "作者" + id);
        backend.data.getAsJsonArray("authors").add(author);
        return author;
    }

    private List<String> followedIds() throws Exception {
        List<String> ids = new ArrayList<>();
        // Runs the follow-list request synchronously on the test thread and keeps only the ids, in
        // the server's order.
        for (Author author : AuthorService.getFollowList(false, false, false, "", 0, 0).execute().body().getData().getItems()) {
            ids.add(author.getId());
        }
        return ids;
    }

    private static List<?> rows(RecyclerView list) {
        // Works for any list whose adapter is a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible before its
        // controller is recorded for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private AuthorHomePageActivity openAuthorPage(String authorId) {
        return open(AuthorHomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuthorHomePageActivity.class).putExtra("extra_author_id", authorId));
    }

    @Test
    public void authorPageShowsTheAuthorAndTheirVideosByType() throws Exception {
        // content_types 1,3 gives the page two tabs, one per type, and each tab loads /home/video
        // with its content_type and the author id.
        author("a1").addProperty("content_types", "1,3");
        author("a1").addProperty("video_count", 6);
        author("a1").addProperty("follow_count", "12");
        AuthorHomePageActivity page = openAuthorPage("a1");
        TextView name = page.findViewById(R.id.tv_author_name);
        // The header text comes from the backend's author record, so it is awaited.
        waitUntil(() -> "西湖边的阿明".contentEquals(name.getText()));

        assertEquals("拍杭州", ((TextView) page.findViewById(R.id.tv_signature)).getText().toString());
        assertEquals("6", ((TextView) page.findViewById(R.id.tv_video_count)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
        assertEquals("关注", ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mi_menu).getVisibility());
        ViewPager pager = page.findViewById(R.id.vpf_content);
        assertEquals(2, pager.getAdapter().getCount());

        // Both tabs request their videos in either order, so the types are compared as a set.
        waitUntil(() -> backend.calls("/home/video").size() == 2);
        List<String> types = new ArrayList<>();
        for (BackendStandIn.Call call : backend.calls("/home/video")) {
            assertEquals("a1", call.param("author_id"));
            types.add(call.param("content_type"));
        }
        assertTrue(types.contains("1") && types.contains("3"));
        RecyclerView videos = pager.findViewById(R.id.author_video_list);
        waitUntil(() -> rows(videos).size() == 6);
        assertEquals("清晨的西湖", ((VideoItemModel) rows(videos).get(0)).getTitle());
    }

    @Test
    public void anAuthorPageReusedForAnotherAuthorShowsThatAuthor() throws Exception {
        AuthorHomePageActivity page = openAuthorPage("a1");
        TextView name = page.findViewById(R.id.tv_author_name);
        waitUntil(() -> "西湖边的阿明".contentEquals(name.getText()));

        ((ActivityController<?>) opened.get(0)).newIntent(new Intent(RuntimeEnvironment.getApplication(),
                AuthorHomePageActivity.class).putExtra("extra_author_id", "a2"));
        // After the new intent to the same activity, the page reloads for a2, and the second
        // /home/info call carries that id.
        waitUntil(() -> "厨房小李".contentEquals(name.getText()));
        assertEquals("a2", backend.calls("/home/info").get(1).param("author_id"));
    }

    @Test
    public void anUnknownAuthorShowsTheServersMessage() throws Exception {
        AuthorHomePageActivity page = openAuthorPage("nobody");
        // The toast text is the error message from the backend's response for an unknown id, and
        // the follow button stays hidden.
        waitUntil(() -> "no such author".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.tv_attention).getVisibility());
    }

    @Test
    public void followAndUnfollowOnTheAuthorPageChangeTheButtonAndTheFollowList() throws Exception {
        TextView otherAttention = openAuthorPage("a1").findViewById(R.id.tv_attention); // an author page opened before
        waitUntil(() -> otherAttention.getVisibility() == View.VISIBLE);
        AuthorHomePageActivity page = openAuthorPage("a2");
        TextView attention = page.findViewById(R.id.tv_attention);
        waitUntil(() -> attention.getVisibility() == View.VISIBLE);

        // Following a2 raises its fans count to 1 and puts only a2 on the server's follow list.
        attention.performClick();
        waitUntil(() -> "已关注".contentEquals(attention.getText()));
        assertEquals("厨房小李：感谢关注", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
        assertEquals("[a2]", followedIds().toString());
        assertEquals("关注", otherAttention.getText().toString()); // the other author is still not followed

        // A second tap unfollows, returning the count to 0 and the list to empty.
        attention.performClick();
        waitUntil(() -> "关注".contentEquals(attention.getText()));
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_fans_count)).getText().toString());
        assertTrue(followedIds().isEmpty());
    }

    @Test
    public void followListPagesUnfollowsAndClearsAnUpdate() throws Exception {
        // Follows 17 authors, f01 to f17, directly on the server; %02d turns 1 into f01.
        for (int i = 1; i <= 17; i++) {
            String id = String.format("f%02d", i);
            author(id);
            assertTrue(AuthorService.followAuthor(id, true).execute().body().success());
        }
        // Only f01 is marked as having an update, for the dot checked at the end.
        author("f01").addProperty("has_update", 1);
        FollowListActivity activity = open(FollowListActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.list_follow);
        // Pages hold 15 authors, so the first load shows 15 of the 17.
        waitUntil(() -> rows(list).size() == 15);
        assertEquals("15", backend.calls("/member/myfollows").get(0).param("page_size"));

        // Scrolling to the end loads page 2 with the remaining 2, giving 15 + 2 = 17 rows.
        list.scrollToPosition(15);
        waitUntil(() -> rows(list).size() == 17);
        assertEquals("2", backend.calls("/member/myfollows").get(1).param("page"));

        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is f02; its follow button unfollows it while f01 stays followed.
        FollowTabAdapter.FollowTabViewHolder row = (FollowTabAdapter.FollowTabViewHolder) list.findViewHolderForAdapterPosition(1);
        row.followButton.performClick();
        waitUntil(() -> !((Author) rows(list).get(1)).hasFollow());
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!followedIds().contains("f02") && followedIds().contains("f01"));

        View dot = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_update_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Posting the update event for f01 makes the list mark it read on the server and hide its
        // dot.
        EventBus.getDefault().post(new FollowUpdateEvent("f01"));
        waitUntil(() -> backend.calls("/member/followRead").size() == 1);
        assertEquals("f01", backend.calls("/member/followRead").get(0).param("author_id"));
        // One more idle lets the row redraw before the dot is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.follow_update_dot).getVisibility());
    }

    @Test
    public void followedAuthorsPagerOpensOnTheTappedAuthor() throws Exception {
        // Three followed authors, with a2 in the middle of the list.
        for (String id : new String[]{"a1", "a2", "a3"}) {
            assertTrue(AuthorService.followAuthor(id, true).execute().body().success());
        }
        author("a2").addProperty("has_update", 1);
        // follow_jump_type 1 makes a tap on a follow-list row open the followed-authors pager,
        // whose route is registered here.
        AbTestManager.getInstance().setConfig(JSONUtils.toObj("{\"follow_jump_type\":1}", AbTestConfig.class));
        Router.handleRouteTable(routes -> routes.put("qkan://app/following_authors_video_list",
                FollowingAuthorsVideoListActivity.class));
        FollowListActivity followList = open(FollowListActivity.class, null);
        RecyclerView list = followList.findViewById(R.id.list_follow);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Tapping a2's row first marks it read, then starts the pager with index 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        waitUntil(() -> backend.calls("/member/followRead").size() == 1);
        assertEquals("a2", backend.calls("/member/followRead").get(0).param("author_id"));
        Intent intent = shadowOf(followList).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("extra_following_author_index", -1));

        // The pager activity is built from that intent and starts on a2's page of the three.
        FollowingAuthorsVideoListActivity pagerPage = open(FollowingAuthorsVideoListActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CacheVideoListUtil.J());
        ViewPager pager = pagerPage.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the fragment already made for position 1.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        assertEquals("厨房小李", ((TextView) page.getView().findViewById(R.id.author_video_title)).getText().toString());
        RecyclerView videos = page.getView().findViewById(R.id.author_video_list);
        // Five rows, every one by a2.
        waitUntil(() -> rows(videos).size() == 5);
        for (Object video : rows(videos)) {
            assertEquals("a2", ((VideoItemModel) video).getAuthorStr());
        }
        pagerPage.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click guard opens again
        assertTrue(pagerPage.isFinishing());
    }
}
