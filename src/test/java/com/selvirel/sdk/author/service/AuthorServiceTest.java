/*
 * Calls AuthorService through synchronous execute() against a BackendStandIn loaded from
 * backend.json with the video, config and author endpoints installed. The tests check author info,
 * author videos, follow and unfollow, the follow list and recommendations. Following depends on a
 * logged-in account, so the follow test saves a user with a token before its first call. tearDown
 * resets the stored user and flushes StatisticsUtil before stopping the backend.
 */
package com.selvirel.sdk.author.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.author.model.FollowListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.RecommendVideoAuthor;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorServiceTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        ConfigAndAuthorEndpoints.install(backend);
        // Points the SDK environment at the address the backend reports when started.
        TestEnvironmentUtil.setCustomEnv(backend.start());
    }

    @After
    public void tearDown() throws Exception {
        AccountUtil.getInstance().saveUser(new UserModel());   // logged out again for later tests
        StatisticsUtil.flush();
        backend.stop();
    }

    @Test
    public void authorPageGivesInfoAndVideos() throws Exception {
        assertTrue(AuthorService.getAuthorInfo("a1").execute().body().success());
        // An unknown author still yields a parsed body, so the 404 is the body's own code.
        assertEquals(404, AuthorService.getAuthorInfo("nobody").execute().body().getCode());

        VideoListModel videos = AuthorService.getAuthorVideos("a1", 1, null).execute().body().getData();
        assertEquals(6, videos.getItems().size());
        for (VideoItemModel video : videos.getItems()) {
            assertEquals("a1", video.getAuthorStr());
        }
        // All six videos of a1 fit in one page, so the pager reports nothing more.
        assertFalse(videos.getPager().hasMore());
    }

    @Test
    public void followsShowInTheFollowListAndLeaveTheRecommendations() throws Exception {
        UserModel user = new UserModel();
        user.memberId = "m100";
        user.token = "tk1";
        AccountUtil.getInstance().saveUser(user);
        assertTrue(AccountUtil.getInstance().isLogin());
        assertTrue(AuthorService.followAuthor("a1", true).execute().body().success());
        // The saved user's token must travel as the token parameter of the recorded /home/follow
        // call.
        assertEquals("tk1", backend.calls("/home/follow").get(0).param("token"));
        assertTrue(AuthorService.followAuthor("a2", true).execute().body().success());
        // a2 is followed and then unfollowed, so a1 is the only follow left, and an unknown author
        // yields 404.
        assertTrue(AuthorService.followAuthor("a2", false).execute().body().success());
        assertEquals(404, AuthorService.followAuthor("nobody", true).execute().body().getCode());

        // The unpaged call with false flags and the paged call with page 1 of size 20 must both
        // list a1.
        List<Author> follows = AuthorService.getFollowList(false, false, false, null, 0, 0).execute().body().getData().getItems();
        assertEquals(1, follows.size());
        assertEquals("a1", follows.get(0).getId());
        assertTrue(follows.get(0).hasFollow());
        FollowListResponse paged = AuthorService.getFollowList(true, false, false, "", 1, 20).execute().body();
        assertEquals("a1", paged.getData().getItems().get(0).getId());
        assertTrue(AuthorService.markFollowRead("a1").execute().body().success());

        List<String> recommended = new ArrayList<>();
        for (RecommendVideoAuthor author : AuthorService.getRecommendAuthors().execute().body().getData().getItem()) {
            recommended.add(author.getId());
        }
        // The followed a1 is left out, while a2, whose follow was undone, is back among the
        // recommendations, in the order [a2, a3].
        assertEquals("[a2, a3]", recommended.toString());
    }
}
