/*
 * Runs QkdApi video and social calls against a BackendStandIn loaded from backend.json, with the
 * video endpoints installed and the SDK environment pointed at its address. Answers come back as
 * EventBus events; the subscriber methods store them in answers, keyed by each request's
 * requestId. answer() pumps the main looper until its request's key appears. Because events are
 * matched by id rather than by order, several requests can be in flight at once. A session-timeout
 * event carries no id and is stored under the fixed key -1.
 */
package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ContextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QkdApiTest {

    /**
     * Events may be posted from a thread other than the test thread, so the map is written there
     * and read here.
     */
    private final Map<Integer, Object> answers = new ConcurrentHashMap<>();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // The default EventBus is shared across tests, so each instance registers here and
        // unregisters in stopBackend. This keeps earlier test instances from collecting later
        // answers.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() throws Exception {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onVideoEvent(VideoEvent event) {
        answers.put(event.requestId, event);
    }

    @Subscribe
    public void onSocialEvent(SocialEvent event) {
        answers.put(event.requestId, event);
    }

    @Subscribe
    public void onSessionTimeOut(EBSessionTimeOutEvent event) {
        answers.put(-1, event);
    }

    @SuppressWarnings("unchecked")
    private <T> T answer(EMRequest request) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds, idling the main looper every 10 ms so events posted there get
        // delivered.
        while (!answers.containsKey(request.requestId) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Names the request id in the failure, instead of failing later on a null cast.
        assertNotNull("no answer to request " + request.requestId, answers.get(request.requestId));
        return (T) answers.get(request.requestId);
    }

    private static EMRequest feedPage(int page) {
        return QkdApi.video().getVideoList(1, 255, page, page, page == 1 ? 2 : 1, page == 1, "", 0, null, 1, false, null);
    }

    @Test
    public void theMenuAndTwoPagesOfAChannelAnswerTheirOwnRequests() throws Exception {
        EMRequest menu = QkdApi.video().getMenu();
        // Both requests are sent before either answer is read, so answer() has to pick each one
        // out by its id.
        EMRequest first = feedPage(1);

        VideoEvent menuEvent = answer(menu);
        assertEquals(23, menuEvent.type);
        assertTrue(menuEvent.success);

        VideoEvent firstEvent = answer(first);
        VideoListModel firstPage = ((VideoListResponse) firstEvent.data).getData();
        assertEquals(2, firstEvent.type);
        // Ten items with more to come, then two ending in v112, means twelve videos split at a
        // page size of 10. That size matches the page_size "10" recorded on the first /video/list
        // call.
        assertEquals(10, firstPage.getItems().size());
        assertEquals("v101", firstPage.getItems().get(0).getId());
        assertTrue(firstPage.getPager().hasMore());

        // as the app does, the next page is asked for once the first is answered
        List<VideoItemModel> secondItems = ((VideoListResponse) ((VideoEvent) answer(feedPage(2))).data).getData().getItems();
        assertEquals(2, secondItems.size());
        assertEquals("v112", secondItems.get(1).getId());
        assertEquals("10", backend.calls("/video/list").get(0).param("page_size"));
    }

    @Test
    public void aLikeIsKeptAndALikeOnAnUnknownVideoFails() throws Exception {
        SocialEvent liked = answer(QkdApi.social().like(SocialType.VIDEO, "v103"));
        assertEquals(202, liked.type);
        assertTrue(liked.success);

        // Index 2 of the first page is v103, since the page starts at v101, so the like must show
        // on that item with 41 thumbs.
        VideoItemModel video = ((VideoListResponse) ((VideoEvent) answer(feedPage(1))).data).getData().getItems().get(2);
        assertTrue(video.isLike());
        assertEquals("41", video.getThumbsNum());

        // An unknown video still answers with type 202, but with success false and code 404.
        SocialEvent unknown = answer(QkdApi.social().like(SocialType.VIDEO, "v999"));
        assertEquals(202, unknown.type);
        assertFalse(unknown.success);
        assertEquals(404, unknown.code);
    }

    @Test
    public void anExpiredSessionAnswerPostsTheSessionTimeOut() throws Exception {
        // Replaces /video/menu with a failure carrying CODE_SESSION_EXPIRED. The menu request then
        // fails, and a session timeout event must also be posted.
        backend.on("/video/menu", call -> new BackendStandIn.Failure(QkdApi.CODE_SESSION_EXPIRED, "token expired"));
        VideoEvent menu = answer(QkdApi.video().getMenu());
        assertFalse(menu.success);
        assertTrue(answers.get(-1) instanceof EBSessionTimeOutEvent);
    }
}
