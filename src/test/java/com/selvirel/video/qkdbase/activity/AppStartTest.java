/*
 * Robolectric tests of the app's start path: the launcher activity, the consent dialog, tab choice
 * and taps, the double-back exit, cold-start tab changes, the update offer, the session-timeout
 * dialog and the launcher shortcuts. Each test runs against a local backend with config, author
 * and video endpoints, and begins with the consent already accepted unless the test resets it.
 * Every MainActivity built through main() is kept in STARTED, so that stopBackend can take it
 * down, dismiss any dialog still shown and stop the backend. Dialogs are inspected through
 * ShadowDialog, and the main looper is idled by hand after each step that posts work.
 */
package com.selvirel.video.qkdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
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
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The Android XML namespace, needed to read android: attributes from the shortcuts resource.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Static because the static main() helper adds to it; stopBackend empties it after each test
     * so no controller carries over.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    private BackendStandIn backend;
    /**
     * Set by onLoadTab while this test is registered on the default bus; null until such an event
     * arrives.
     */
    private LoadTabEvent loadTab;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // Storing the current consent version marks consent as given, so the dialog stays away in
        // every test except the one that puts 0 back.
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
    }

    @After
    public void stopBackend() throws Exception {
        // the screens end with the test, as they would with the app's process, and their dialogs with them
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        // Every dialog still listed as shown is dismissed, walking a copy of the list.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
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
        // Takes the next intent from the activity's record of started ones. The assert makes a
        // missing start fail here, with no null passed on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static MainActivity main(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible; the idle that
        // follows runs the work posted during them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the dialogs shown before the wanted one, as a person would; the wanted one, or null. */
    private static Dialog showingDialog(Predicate<Dialog> wanted) {
        // At most 8 dialogs are examined. Each pass idles first so that posted work can show the
        // next dialog. A null or hidden latest dialog ends the search with null.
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
        // The update offer is recognised by its title containing 3.0.0.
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
        // JumpActivity finishes during setup and leaves a started intent for MainActivity.
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        assertTrue(jump.isFinishing());
        MainActivity main = main(nextStarted(jump));

        assertFalse(main.isFinishing());
        assertTrue(selected(BottomTabType.HOME));
        // No user is saved, so the person tab shows "未登录".
        assertEquals("未登录", title(BottomTabType.PERSON));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_video"));
    }

    @Test
    public void theConsentDialogShowsUntilAgreedAndItsLinksOpenTheirPages() {
        // Setting the stored consent version to 0 makes the dialog show on this start.
        SpUtil.putSync("key_allow_argument_version", 0);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AllowArgumentDialog);
        // While the consent dialog is up, no activity has been started.
        assertNull(shadowOf(jump).getNextStartedActivity());

        Spanned terms = (Spanned) ((TextView) consent.findViewById(R.id.tv_content)).getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // Two links are clicked in span order, and each must start WebActivity. The list assert
        // below expects the agreement page first and the privacy page second.
        assertEquals(2, links.length);
        List<String> pages = new ArrayList<>();
        for (ClickableSpan link : links) {
            link.onClick(consent.findViewById(R.id.tv_content));
            Intent page = nextStarted(jump);
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            pages.add(page.getStringExtra("extra_web_url"));
        }
        // no cold-start config yet on a first start: the backend's own pages
        assertEquals(Arrays.asList(backend.host() + "/h5/agreement.html", backend.host() + "/h5/privacy.html"), pages);

        // Agreeing starts MainActivity. The second JumpActivity finishes without showing the
        // dialog again, so only one consent dialog is counted over the whole test.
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
        // A type extra of small_video makes the small video tab the first one selected.
        Intent intent = new Intent().setClassName("com.selvirel.video", MainActivity.class.getName())
                .putExtra("type", "small_video");
        MainActivity main = main(intent);
        assertTrue(selected(BottomTabType.SMALL_VIDEO));
        int pages = 0;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            pages += page instanceof SmallVideoFragment ? 1 : 0;
        }
        // Exactly one SmallVideoFragment exists after the start.
        assertEquals(1, pages);

        // Registering lets onLoadTab record LoadTabEvent. The finally unregisters even when an
        // assert fails, so the default bus keeps no reference to this test.
        EventBus.getDefault().register(this);
        try {
            BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
            idle();
            assertTrue(selected(BottomTabType.PERSON));
            Fragment person = main.getSupportFragmentManager().findFragmentByTag("fragment_person");
            assertTrue(person.isVisible());
            // The first tap only switches the tab and posts no LoadTabEvent. A second tap on the
            // already selected tab posts one carrying its type.
            assertNull(loadTab);

            BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
            assertEquals(BottomTabType.PERSON, loadTab.getType());

            // newIntent hands a second intent to the running activity, which switches back to the
            // small video tab and shows its fragment.
            STARTED.get(0).newIntent(new Intent(intent).putExtra("type", "small_video")); // a push or shortcut
            idle();
            assertTrue(selected(BottomTabType.SMALL_VIDEO));
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_small_video").isVisible());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() {
        MainActivity main = main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // No clock advance separates the two presses. The first leaves the activity running; the
        // second finishes it.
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
        // Changes the cold_start data the backend serves, drops the manager's state with release()
        // and starts a new fetch.
        backend.data.getAsJsonObject("cold_start").getAsJsonObject("ab_test_config")
                .addProperty("add_tab_carefully_video", carefully);
        ColdStartManager.getInstance().release();
        ColdStartManager.getInstance().start(null);
        // Waits up to 10 seconds of real time, idling the main looper, until the manager reports
        // ready. The final idle runs the work posted once it is ready.
        long deadline = System.currentTimeMillis() + 10000;
        while (!ColdStartManager.getInstance().isReady() && System.currentTimeMillis() < deadline) {
            idle();
        }
        idle();
    }

    @Test
    public void aNewerVersionIsOfferedAndAnIgnoredOneIsNot() {
        MainActivity main = main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        // The version data comes straight from backend.json and is passed to onVersionChecked, so
        // no request is made.
        VersionCheckBody body = new Gson().fromJson(backend.data.getAsJsonObject("version"), VersionCheckBody.class);

        main.onVersionChecked(body);
        Dialog offer = showingDialog(AppStartTest::isUpdateOffer);
        assertNotNull(offer);
        offer.dismiss();

        // Storing the offer's operate count under key_version_ignore_operate keeps the same
        // version from being offered again.
        SpUtil.putSync("key_version_ignore_operate", body.getOperateCountLong());
        main.onVersionChecked(body);
        assertNull(showingDialog(AppStartTest::isUpdateOffer));
    }

    @Test
    public void anExpiredSessionShowsItsDialog() {
        main(nextStarted(Robolectric.buildActivity(JumpActivity.class).setup().get()));
        // The system clock is moved 3 minutes ahead before the timeout event is posted.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        EventBus.getDefault().post(new EBSessionTimeOutEvent());
        assertNotNull(showingDialog(dialog -> dialog instanceof SessionTimeoutAlertDialog));
    }

    @Test
    public void theLauncherListsTheShortcutsAndEachOpensTheHomeScreenOnItsTab() throws Exception {
        // what a launcher does: read the shortcuts the launcher activity names and start their intents
        Context app = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed for metaData to be filled in; its android.app.shortcuts entry
        // holds the id of the shortcuts XML resource.
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(
                new ComponentName(app, JumpActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        List<String> labels = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        // Walks the XML to its end. Each shortcut tag adds its short label, and each intent tag
        // adds an intent with its action and target class, so both lists line up by order.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && "shortcut".equals(xml.getName())) {
                labels.add(app.getString(xml.getAttributeResourceValue(ANDROID, "shortcutShortLabel", 0)));
            } else if (event == XmlPullParser.START_TAG && "intent".equals(xml.getName())) {
                intents.add(new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass")));
            }
        }
        assertEquals(Arrays.asList("首页视频", "小视频"), labels);
        assertEquals(2, intents.size());
        BottomTabType[] tabs = {BottomTabType.HOME, BottomTabType.SMALL_VIDEO};
        for (int i = 0; i < intents.size(); i++) {
            ActivityInfo target = app.getPackageManager().resolveActivity(intents.get(i), 0).activityInfo;
            // Each shortcut target must be exported, as a launcher starting it from outside the
            // app needs.
            assertTrue(target.exported);
            Class<? extends Activity> screen = Class.forName(target.name).asSubclass(Activity.class);
            // The target activity is built with the shortcut's intent. The MainActivity it starts
            // must have that shortcut's tab selected, HOME then SMALL_VIDEO.
            main(nextStarted(Robolectric.buildActivity(screen, intents.get(i)).setup().get()));
            assertTrue(selected(tabs[i]));
        }
    }
}
