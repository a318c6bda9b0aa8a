/*
 * Runs the config service's cold-start and version-check calls against a local backend loaded from
 * backend.json, on a Robolectric application. setUp installs the config and author endpoints, then
 * starts the backend and makes its host the SDK's custom environment. tearDown flushes pending
 * statistics before stopping the backend, while the backend still answers. The cold-start test
 * hands each section of the answer to the holder the app uses, then reads the values back through
 * those holders.
 */
package com.selvirel.sdk.config.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.util.ContextUtil;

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
public class ConfigServiceTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The context set here is what ContextUtil.getContext() hands back in the tests below.
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(backend);
        // Endpoints are installed before the backend starts, and its host then becomes the custom
        // environment, so every request in a test reaches them.
        TestEnvironmentUtil.setCustomEnv(backend.start());
    }

    @After
    public void tearDown() throws Exception {
        StatisticsUtil.flush();
        backend.stop();
    }

    @Test
    public void coldStartConfigIsFetchedAndKeptForTheNextRead() throws Exception {
        ColdStartModel model = ConfigService.fetchColdStart("30000",
                OSUtil.loadDeviceInfo(ContextUtil.getContext()), "9", null).execute().body().getData();
        // calls() keeps the requests made to a path in arrival order; get(0) is the first
        // cold-start request, and its query parameters show what the service sent.
        BackendStandIn.Call call = backend.calls("/app/coldStart").get(0);
        assertEquals("30000", call.param("client_version"));
        assertNotNull(call.param("device_model"));

        // what the app does with a cold start: hand the sections to their holders
        ColdStartCacheManager cache = ColdStartCacheManager.getInstance();
        cache.setMusicMode(model.getMusicMode());
        cache.setLiveConfig(model.getLiveConfig());
        cache.setFollowConfig(model.getFollowConfig());
        cache.setAbGroup(model.getAbGroup());
        AbTestManager.getInstance().setConfig(model.getAbTestConfig());
        ShareEnableManager.getInstance().setShareEnable(model.getmShareEnable());

        // These expected values come from backend.json: music category "12", a countdown of 8,
        // follow enabled and group "g7".
        assertTrue(cache.containsMusicCategory("12"));
        assertEquals(8, cache.getLiveConfig().getSmallVideoCountdownTime());
        assertTrue(cache.getFollowConfig().isEnabled());
        assertEquals("g7", cache.getAbGroup());

        // The A/B and share values are read only after reload() and release(), so the asserts
        // cover the state those calls leave behind.
        AbTestManager.getInstance().reload();
        ShareEnableManager.getInstance().release();
        AbTestManager ab = AbTestManager.getInstance();
        assertEquals(2, ab.getBackUpCount());
        assertTrue(ab.isCarefullyTabEnabled());
        assertTrue(ab.isVideoGapHidden());
        assertEquals(6, ab.getHotInsertInterval());
        assertTrue(ab.isFollowEnabled());
        assertTrue(ShareEnableManager.getInstance().isEnabled());
    }

    @Test
    public void versionCheckGivesTheLatestVersion() throws Exception {
        // The last assert shows the client version is sent as myversion; the backend answers
        // version 30000, not gray, with an operate count of 7.
        VersionCheckBody body = ConfigService.checkVersion("29400", 1).execute().body().getData();
        assertEquals(30000, body.getVersion());
        assertFalse(body.isVersionGray());
        assertEquals(7L, body.getOperateCountLong());
        assertEquals("29400", backend.calls("/app/checkAppVersion").get(0).param("myversion"));
    }
}
