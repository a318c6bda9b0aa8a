/*
 * Two application-level checks. First, a router path resolves to WebActivity with its URL extra,
 * and the started page loads that URL into its WebView. Second, with key_sp_optimizing set to "1"
 * in SimpleCache before attachBaseContext, the application hands out its own file-backed
 * SharedPreferencesImpl, one instance per name. A separately built instance over the same file, in
 * multi-process mode, can read and write that file.
 */
package com.selvirel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.norvarel.framework.router.Router;
import com.selvirel.cache.SimpleCache;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.util.sharedpreferenceimpl.SharedPreferencesHelper;
import com.selvirel.video.qkdbase.util.sharedpreferenceimpl.SharedPreferencesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QkdApplicationTest {

    @Test
    public void aRouteOpensItsActivityWithItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        // go(app) starts the activity from the application context. Robolectric only records the
        // intent, so the test builds the activity from it below.
        Router.build("qkan://app/web_activity").with("extra_web_url", "http://127.0.0.1/agreement.html").go(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView web = page.findViewById(com.selvirel.video.qkdbase.R.id.web_view);
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theFileBackedPreferencesAreHandedOutWhenSwitchedOnAndFollowAnotherProcess() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // The flag is written before the application is attached to its base context.
        SimpleCache.get(base).put("key_sp_optimizing", "1");
        QkdApplication app = new QkdApplication();
        app.attachBaseContext(base);

        SharedPreferences prefs = app.getSharedPreferences("qkd_test", Context.MODE_PRIVATE);
        assertTrue(prefs instanceof SharedPreferencesImpl);
        // Asking again for the same name returns the same object.
        assertSame(prefs, app.getSharedPreferences("qkd_test", Context.MODE_PRIVATE));
        // commit() returns true once the write succeeds, and the other instance built below then
        // reads the value from the file.
        assertTrue(prefs.edit().putString("nickname", "Ann").commit());

        SharedPreferencesImpl otherProcess = new SharedPreferencesImpl(
                SharedPreferencesHelper.getPrefsFile(app, "qkd_test"), Context.MODE_MULTI_PROCESS);
        assertEquals("Ann", otherProcess.getString("nickname", null));
        assertTrue(otherProcess.edit().putInt("coins", 7).commit());
        // The value written through the other instance is not seen by prefs, opened in private
        // mode. Asking for the name with MODE_MULTI_PROCESS returns 7, so that mode reads the file
        // again.
        assertFalse(prefs.contains("coins"));
        assertEquals(7, app.getSharedPreferences("qkd_test", Context.MODE_MULTI_PROCESS).getInt("coins", 0));
    }
}
