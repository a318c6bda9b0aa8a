/*
 * One end-to-end Robolectric test of the person tab in MainActivity, backed by a BackendStandIn
 * with the account, config/author and video endpoints. The test opens the tab as a guest, then
 * logs in through a separate LoginActivity's dialog using the SMS code the backend issued. It then
 * checks that PersonFragment switches to the member layout with three menu items, each starting
 * WebActivity with its URL. Finally it clears the login through AppDataUtil and checks the guest
 * layout and tab title return. Assertions read PersonFragment's fields directly, and the looper
 * helpers match those in LoginActivityTest.
 */
package com.selvirel.video.qkduser.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.backend.AccountEndpoints;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    private static final String PHONE = "13812345678";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device id set here is expected back as the dc parameter of the third menu URL.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        backend = BackendStandIn.fromResource("backend.json");
        AccountEndpoints.install(backend);
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // Written synchronously, so the value is stored before MainActivity is built.
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
        // Resets ClickUtil's tap record before any click, as LoginActivityTest does.
        ClickUtil.isFastDoubleClick(0, 0);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void loginShowsTheMemberAndMenusAndLogoutReturnsToThePrompt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is clicked through BottomTabManager's singleton; idle then runs the resulting
        // fragment work.
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
        idle();
        PersonFragment person = (PersonFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_person");
        waitFor(() -> person.configItem.getChildCount() > 0); // the guest menus
        assertEquals(View.VISIBLE, person.mUnloginLayout.getVisibility());
        assertEquals("未登录", tabTitle());

        // Login runs in a second activity; the PersonFragment held by MainActivity is expected to
        // update from it without being touched.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
        ((TextView) dialog.getView().findViewById(R.id.login_tel_nub_edt)).setText(PHONE);
        dialog.getView().findViewById(R.id.login_sms_send_tv).performClick();
        waitFor(() -> AccountEndpoints.sentCode(backend, PHONE) != null);
        ((TextView) dialog.getView().findViewById(R.id.login_ver_code_edt)).setText(AccountEndpoints.sentCode(backend, PHONE));
        // Advances the clock a second between the send tap and the login tap.
        idle();
        dialog.getView().findViewById(R.id.login_btn).performClick();
        // Exactly three items means the member menus have replaced the guest ones.
        waitFor(() -> person.mLoginLayout.getVisibility() == View.VISIBLE && person.configItem.getChildCount() == 3);

        // The expected name ends with PHONE's last four digits.
        assertEquals("用户5678", person.mNameTv.getText().toString());
        assertEquals("我的", tabTitle());
        String[] urls = {"https://h5.example/invite", "https://h5.example/activity",
                "https://h5.example/game?dc=860000000000001"};
        for (int i = 0; i < urls.length; i++) {
            // getNextStartedActivity consumes each intent, so every round sees the intent its own
            // click started.
            person.configItem.getChildAt(i).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("extra_web_url"));
        }

        // Logs out directly rather than through the UI; idle lets the fragment and the tab title
        // react.
        AppDataUtil.clearLoginInfo(1);
        idle();
        assertEquals(View.VISIBLE, person.mUnloginLayout.getVisibility());
        assertEquals(View.GONE, person.mLoginLayout.getVisibility());
        assertEquals("未登录", tabTitle());
        assertFalse(AccountUtil.getInstance().isLogin());
    }

    private static String tabTitle() {
        // The title id comes from qkdbase's R, since the bottom tab belongs to that module.
        return ((TextView) BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON)
                .findViewById(com.selvirel.video.qkdbase.R.id.widget2_tab_title)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper clock one second per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls with the same 10-second limit, 100 ms looper steps and 10 ms sleeps as
     * LoginActivityTest.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
