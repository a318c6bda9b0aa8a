/*
 * Checks that the web fragments load their page with the device id and OS version added as query
 * parameters. setUp sets the application context, grants the phone-state permission and fixes the
 * telephony device id. loadedUrl then attaches a fragment to a new activity and reads back the
 * last URL its WebView was asked to load.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5WebFragmentTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This id is what each expected URL carries as its dc parameter.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    private static String loadedUrl(String channelUrl) {
        // Builds the page with H5WebFragment.newInstance and passes it to the Fragment overload
        // below.
        return loadedUrl(H5WebFragment.newInstance(channelUrl));
    }

    private static String loadedUrl(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the fragment transaction at once, so the fragment's view and its WebView
        // exist when the lookup below runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = fragment.getView().findViewById(R.id.web_view);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void channelPageLoadsItsUrlWithDeviceParams() {
        // The OS version is read from the running SDK's Build.VERSION.RELEASE instead of being
        // written into the expected URLs.
        String os = Build.VERSION.RELEASE;
        assertEquals("https://h5.example/game?dc=860000000000001&os_version=" + os,
                loadedUrl("https://h5.example/game"));
        // An existing query is kept, and the device parameters are appended after it with an
        // ampersand.
        assertEquals("https://h5.example/game?tab=2&dc=860000000000001&os_version=" + os,
                loadedUrl("https://h5.example/game?tab=2"));
    }

    @Test
    public void urlWithItsOwnDeviceParamsKeepsThem() {
        // When the URL already has dc and os_version, their values stay as given and are not
        // replaced with the device's.
        assertEquals("https://h5.example/game?dc=own&os_version=7.1",
                loadedUrl("https://h5.example/game?dc=own&os_version=7.1"));
    }

    @Test
    public void novelPageLoadsTheReaderForChannel3001() {
        assertEquals("https://novel.example/novel_reader/index.html?dc=860000000000001&dtu=laotieapp&v=88200"
                + "&from=0&chanel=3001", loadedUrl(NovelWebFragment.newInstance()));
    }
}
