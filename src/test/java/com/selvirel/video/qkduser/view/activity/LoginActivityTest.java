/*
 * Robolectric tests of LoginActivity's login dialog against a BackendStandIn with the account
 * endpoints installed: SMS-code login, refusal of an empty phone or a wrong code, and one-tap
 * carrier login. Each test builds the activity, finds the DialogFragment tagged
 * "LoginDialogFragment", and drives its views by id through view, text and tap. The main looper is
 * pumped with idle and waitFor so posted work and countdowns advance. Login success is observed as
 * LoginOrLogoutEvents that reach this test through its own EventBus registration, which tearDown
 * must undo.
 */
package com.selvirel.video.qkduser.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.backend.AccountEndpoints;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkduser.R;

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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private static final String PHONE = "13812345678";

    /**
     * Thread-safe list, because EventBus's default POSTING mode calls the subscriber on whatever
     * thread posts the event, while waitFor reads the list on the test thread.
     */
    private final List<LoginOrLogoutEvent> logins = new CopyOnWriteArrayList<>();
    private BackendStandIn backend;
    private LoginActivity activity;
    private DialogFragment dialog;

    @Before
    public void setUp() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        AccountEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // EventBus refuses to register an object without an @Subscribe method;
        // onLoginOrLogoutEvent is that method.
        EventBus.getDefault().register(this);
        ClickUtil.isFastDoubleClick(0, 0); // the clock restarts with each test: forget the taps of earlier ones
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        logins.add(event);
    }

    @Test
    public void phoneAndTheSentCodeLogIn() {
        // Maps the route so that the activity started after a first login resolves to
        // SetNicknameAndAvatarActivity, whose class name the last assertion reads.
        Router.handleRouteTable(routes -> routes.put("qkan://app/set_nickname_avatar", SetNicknameAndAvatarActivity.class));
        open();
        text(R.id.login_tel_nub_edt).setText(PHONE);
        tap(R.id.login_sms_send_tv);
        waitFor(() -> !view(R.id.login_sms_send_tv).isEnabled()); // counting down: the code was sent
        // sentCode returns the code the backend issued for PHONE, so the test types exactly what
        // was sent.
        text(R.id.login_ver_code_edt).setText(AccountEndpoints.sentCode(backend, PHONE));
        tap(R.id.login_btn);
        waitFor(() -> !logins.isEmpty());

        assertEquals(0, logins.get(0).type);
        assertEquals(PHONE, AccountUtil.getInstance().getUserModel().telephone);
        // a first login goes on to pick a nickname
        assertEquals(SetNicknameAndAvatarActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPhoneOrWrongCodeIsRefused() {
        open();
        // Tapped with the phone field still empty; the next two checks show the refusal happens
        // before any /account/sendCode call.
        tap(R.id.login_sms_send_tv);
        assertEquals("手机号不能为空", text(R.id.login_tel_nub_error).getText().toString());
        assertTrue(backend.calls("/account/sendCode").isEmpty());

        text(R.id.login_tel_nub_edt).setText(PHONE);
        tap(R.id.login_sms_send_tv);
        waitFor(() -> AccountEndpoints.sentCode(backend, PHONE) != null);
        // Chooses a code that cannot match: "1111" when the sent code is "0000", otherwise "0000".
        text(R.id.login_ver_code_edt).setText("0000".equals(AccountEndpoints.sentCode(backend, PHONE)) ? "1111" : "0000");
        tap(R.id.login_btn);
        // The error is found by its text anywhere in the dialog window's view tree, not by id.
        waitFor(() -> shows(dialog.getDialog().getWindow().getDecorView(), "验证码错误"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void oneTapLoginGoesThroughTheCarrier() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE, a SIM operator and a line number are set before the activity opens, so
        // the quick-login entry can become visible.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(app.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("+86" + PHONE);
        open();
        waitFor(() -> view(R.id.fl_quick_login_a).getVisibility() == View.VISIBLE);
        tap(R.id.fl_quick_login_a);
        // PHONE 13812345678 shown with its first three and last four digits kept.
        assertEquals("138****5678", text(R.id.tv_phone).getText().toString());
        assertEquals("中国移动", text(R.id.tv_operator).getText().toString());
        tap(R.id.btn_quick_login);
        waitFor(() -> !logins.isEmpty());

        // Reads the operator parameter of the first recorded loginByToken call.
        assertEquals("chinamobile", backend.calls("/account/loginByToken").get(0).param("operator"));
        assertEquals(PHONE, AccountUtil.getInstance().getUserModel().telephone);
    }

    /**
     * setup() takes the activity through create, start and resume. The idle before the lookup runs
     * pending main-thread work, so the dialog fragment can be found by tag.
     */
    private void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
    }

    private View view(int id) {
        // Looks views up inside the dialog's view, not the activity's content.
        return dialog.getView().findViewById(id);
    }

    private TextView text(int id) {
        return (TextView) view(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    // runs the main thread a second on, past the double-tap guards
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Fails with "timed out" after 10 seconds of wall time. Each round advances the looper clock
     * by 100 ms, so delayed posts and countdowns move on, and sleeps 10 ms of real time for
     * background threads. An interrupt becomes an AssertionError so the test fails instead of
     * hanging.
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

    /**
     * Depth-first search for a TextView whose whole text equals the given string; any other view
     * that isn't a ViewGroup ends that branch.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
