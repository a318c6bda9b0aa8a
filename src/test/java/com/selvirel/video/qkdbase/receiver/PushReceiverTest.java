/*
 * Exercises push handling from delivery to notification, tap and token upload. setUp points the
 * SDK environment at the backend started from the backend.json resource and registers two router
 * URLs. It also clears the receiver's daily-limit cache and initialises PushManager with a set-up
 * activity. Each test then injects a message, data or token through StandInPushChannel.
 * Notification tests drain the main looper and read the shadow NotificationManager. Token tests
 * poll with waitFor until the backend's request log and relation map settle.
 */
package com.selvirel.video.qkdbase.receiver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.vendor.StandInPushChannel;
import com.norvarel.framework.router.Router;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import statistic.StatisticsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverTest {

    /**
     * Path the token registration is sent to; tests count calls to it to check both the upload and
     * its retries.
     */
    private static final String OPEN = "/v1/relationRegister/open";

    private Application app;
    private BackendStandIn backend;
    /**
     * Holds the relations map, keyed by push token, that newTokenIsUploadedWithTheAlias reads
     * after an upload.
     */
    private ConfigAndAuthorEndpoints endpoints;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        backend = BackendStandIn.fromResource("backend.json");
        endpoints = ConfigAndAuthorEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        Router.handleRouteTable(routes -> {
            routes.put("qkan://app/push_router_manager_activity", PushRouterManagerActivity.class);
            routes.put("qkan://app/about_us", AboutUsActivity.class);
        });
        // Resets the count kept by the receiver so earlier tests cannot use up the quota that
        // dailyLimitStopsFurtherOperationalMessages starts from.
        PushReceiver.clearDailyLimitCache();
        PushManager.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        // Saving an empty UserModel logs the user out, so a nickname or member id set by logIn
        // does not carry into the next test.
        AccountUtil.getInstance().saveUser(new UserModel());
        StatisticsUtil.flush();
        backend.stop();
    }

    @Test
    public void messageBecomesNotificationWithNicknameThatOpensTheRouterPage() {
        // The login must come before delivery so the "!!nickName!!" placeholder is replaced with
        // "Ann".
        logIn("m1", "Ann");
        StandInPushChannel.deliverMessage(ChannelType.XIAOMI, message("p1", "!!nickName!!, new videos", 1));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = notifications().get(0);
        assertEquals("Ann, new videos", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent of the content PendingIntent shows which component a tap starts: the
        // router page rather than the about-us page directly.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushRouterManagerActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dailyLimitStopsFurtherOperationalMessages() {
        // commit() writes synchronously, so the limit of 1 is in place for the first delivery.
        // With it, p1 is shown and p2, also operate_type 1, is dropped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_push_limit", "{\"dailyLimit\":1}").commit();
        StandInPushChannel.deliverMessage(ChannelType.XIAOMI, message("p1", "first", 1));
        StandInPushChannel.deliverMessage(ChannelType.XIAOMI, message("p2", "second", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals("first", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // operate_type 0 is not held to the limit, so p3 still shows after the quota is used. With
        // no user logged in, the placeholder becomes the fallback text checked below.
        StandInPushChannel.deliverMessage(ChannelType.XIAOMI, message("p3", "!!nickName!!, not counted", 0));
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        for (Notification n : notifications()) {
            shown |= "亲爱的用户, not counted".equals(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(shown);
    }

    @Test
    public void tappedNotificationOpensItsTargetRoute() throws Exception {
        // The GETUI data form wraps the message JSON as "payload" next to its own title.
        StandInPushChannel.deliverData(ChannelType.GETUI, "{\"title\":\"t\",\"payload\":" + message("p4", "watch", 0) + "}", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Sending the content intent acts as a tap; the looper is drained after it so the started
        // activity is recorded.
        notifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent router = shadowOf(app).getNextStartedActivity();
        assertEquals(PushRouterManagerActivity.class.getName(), router.getComponent().getClassName());
        // On setup the router page starts the message URL's activity and finishes itself; the
        // tapped notification is also gone afterwards.
        PushRouterManagerActivity page = Robolectric.buildActivity(PushRouterManagerActivity.class, router).setup().get();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void newTokenIsUploadedWithTheAlias() throws Exception {
        logIn("m7", "Bo");
        StandInPushChannel.deliverToken(ChannelType.XIAOMI, "tok-1");
        // Waits until the relation for tok-1 exists and has its alias, and exactly one OPEN call
        // was made. The alias is the member id "m7" from logIn.
        waitFor(() -> endpoints.relations.containsKey("tok-1") && endpoints.relations.get("tok-1").has("alias")
                && backend.calls(OPEN).size() == 1);
        JsonObject relation = endpoints.relations.get("tok-1");
        assertEquals("XIAOMI", relation.get("keyname").getAsString());
        assertEquals("m7", relation.get("alias").getAsString());
        assertEquals("valid", relation.get("status").getAsString());
    }

    @Test
    public void failedUploadIsRetriedThreeTimes() throws Exception {
        // Every OPEN call answers 503, so one first attempt plus three retries gives the expected
        // 4 calls.
        backend.on(OPEN, call -> new BackendStandIn.Failure(503, "busy"));
        StandInPushChannel.deliverToken(ChannelType.HUAWEI, "tok-2");
        waitFor(() -> backend.calls(OPEN).size() >= 4);
        // After the count reaches 4, time passes and the looper is drained once more, so a fifth
        // attempt would still show in the count.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, backend.calls(OPEN).size());
    }

    private static String message(String id, String title, int operateType) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"desc\":\"d\",\"operate_type\":" + operateType
                + ",\"url\":\"qkan://app/about_us\"}";
    }

    private static void logIn(String memberId, String nickname) {
        UserModel user = new UserModel();
        user.memberId = memberId;
        user.nickname = nickname;
        user.token = "tk";
        AccountUtil.getInstance().saveUser(user);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Up to 200 rounds of draining and 25 ms sleeps, about 5 s. It returns quietly on timeout,
     * leaving the assertions after it to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
