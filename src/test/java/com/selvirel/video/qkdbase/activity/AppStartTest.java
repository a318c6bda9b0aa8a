package com.selvirel.video.qkdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.shortcut.JumpSmallVideoFeedTransitionActivity;
import com.selvirel.video.qkdbase.activity.shortcut.JumpVideoFeedTransitionActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private BackendStandIn backend;
    private LoadTabEvent loadTab;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
    }

    @After
    public void stopBackend() throws Exception {
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        // the screens end with the test, as they would with the app's process
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        backend.stop();
    }

    @Subscribe
    public void onLoadTab(LoadTabEvent event) {
        loadTab = event;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static MainActivity main(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the dialogs shown before the wanted one, as a person would; the wanted one, or null. */
    private static Dialog showingDialog(Predicate<Dialog> wanted) {
        for (int i = 0; i < 8; i++) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest == null || !latest.isShowing()) {
                return null;
            }
            if (wanted.test(latest)) {
                return latest;
            }
            latest.dismiss();
        }
        return null;
    }

    private static boolean isUpdateOffer(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.tv_start_alert_title);
        return title != null && title.getText().toString().contains("3.0.0");
    }

    private static boolean selected(BottomTabType type) {
        return BottomTabManager.getInstance().getBottomTabItem(type).isSelected();
    }

    private static String title(BottomTabType type) {
        return ((TextView) BottomTabManager.getInstance().getBottomTabItem(type).findViewById(R.id.widget2_tab_title))
                .getText().toString();
    }

    @Test
    public void theLauncherReachesTheHomeScreen() {
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        assertTrue(jump.isFinishing());
        MainActivity main = main(nextStarted(jump));

        assertFalse(main.isFinishing());
        assertTrue(selected(BottomTabType.HOME));
        assertEquals("未登录", title(BottomTabType.PERSON));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_video"));
    }

    @Test
    public void theConsentDialogShowsUntilAgreedAndItsLinksOpenTheirPages() {
        SpUtil.putSync("key_allow_argument_version", 0);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AllowArgumentDialog);
        assertNull(shadowOf(jump).getNextStartedActivity());

        Spanned terms = (Spanned) ((TextView) consent.findViewById(R.id.tv_content)).getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(consent.findViewById(R.id.tv_content));
            assertEquals(WebActivity.class.getName(), nextStarted(jump).getComponent().getClassName());
        }

        consent.findViewById(R.id.tv_sure).performClick();
        main(nextStarted(jump));
        JumpActivity again = Robolectric.buildActivity(JumpActivity.class).setup().get();
        assertTrue(again.isFinishing());
        int consents = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            consents += dialog instanceof AllowArgumentDialog ? 1 : 0;
        }
        assertEquals(1, consents);
    }

    @Test
    public void theIntentTypeChoosesTheFirstTabAndTapsSwitchOrReload() {
        Intent intent = new Intent().setClassName("com.selvirel.video", MainActivity.class.getName())
                .putExtra("type", "small_video");
        MainActivity main = main(intent);
        assertTrue(selected(BottomTabType.SMALL_VIDEO));

        EventBus.getDefault().register(this);
        try {
            BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
            idle();
            assertTrue(selected(BottomTabType.PERSON));
            Fragment person = main.getSupportFragmentManager().findFragmentByTag("fragment_person");
            assertTrue(person.isVisible());
            assertNull(loadTab);

            BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
            assertEquals(BottomTabType.PERSON, loadTab.getType());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        MainActivity main = main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theColdStartConfigAddsOrRemovesTheCarefullyTab() {
        main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        coldStart(1);
        assertNotNull(BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CAREFULLY));
        coldStart(0);
        assertNull(BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CAREFULLY));
    }

    private void coldStart(int carefully) {
        backend.data.getAsJsonObject("cold_start").getAsJsonObject("ab_test_config")
                .addProperty("add_tab_carefully_video", carefully);
        ColdStartManager.getInstance().release();
        ColdStartManager.getInstance().start(null);
        long deadline = System.currentTimeMillis() + 10000;
        while (!ColdStartManager.getInstance().isReady() && System.currentTimeMillis() < deadline) {
            idle();
        }
        idle();
    }

    @Test
    public void aNewerVersionIsOfferedAndAnIgnoredOneIsNot() {
        MainActivity main = main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        VersionCheckBody body = new Gson().fromJson(backend.data.getAsJsonObject("version"), VersionCheckBody.class);

        main.onVersionChecked(body);
        Dialog offer = showingDialog(AppStartTest::isUpdateOffer);
        assertNotNull(offer);
        offer.dismiss();

        SpUtil.putSync("key_version_ignore_operate", body.getOperateCountLong());
        main.onVersionChecked(body);
        assertNull(showingDialog(AppStartTest::isUpdateOffer));
    }

    @Test
    public void anExpiredSessionShowsItsDialog() {
        main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        EventBus.getDefault().post(new EBSessionTimeOutEvent());
        assertNotNull(showingDialog(dialog -> dialog instanceof SessionTimeoutAlertDialog));
    }

    @Test
    public void eachShortcutOpensTheHomeScreenOnItsTab() {
        main(nextStarted(Robolectric.buildActivity(JumpSmallVideoFeedTransitionActivity.class).setup().get()));
        assertTrue(selected(BottomTabType.SMALL_VIDEO));
        main(nextStarted(Robolectric.buildActivity(JumpVideoFeedTransitionActivity.class).setup().get()));
        assertTrue(selected(BottomTabType.HOME));
    }
}
