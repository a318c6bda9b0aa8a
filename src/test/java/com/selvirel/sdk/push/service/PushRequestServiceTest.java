/*
 * Runs the push relation calls (open, bind alias and reset tags) against a local backend. It
 * checks both the relation the backend stored and the headers on the tag-reset request. The push
 * internal manager gets an app key and versions, and the environment is switched to release,
 * before any call is made; the D-TAGS header later carries those versions. The backend's host then
 * takes the place of the release push host through setCustomEnv.
 */
package com.selvirel.sdk.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushRequestServiceTest {

    @Test
    public void relationIsOpenedBoundAndTaggedWithSignedHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        InternalManager.getInstance().appKey = "qkd";
        InternalManager.getInstance().appVersion = "2.9.4";
        InternalManager.getInstance().buildVersion = "2.9.4-1";
        TestEnvironmentUtil.switchToRelease();
        assertEquals("http://notify.example", UrlConstants.pushHost);
        BackendStandIn backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints endpoints = ConfigAndAuthorEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());

        assertTrue(PushRequestService.openRelation("qkd_push", "r1").execute().body().success());
        assertTrue(PushRequestService.bindAlias("qkd_push", "r1", "m100").execute().body().success());
        assertTrue(PushRequestService.resetTags("qkd_push", "r1", Arrays.asList("sport", "music")).execute().body().success());
        // An empty tag list returns null instead of a call, so no request is made for it.
        assertNull(PushRequestService.resetTags("qkd_push", "r1", Collections.<String>emptyList()));

        JsonObject relation = endpoints.relations.get("r1");
        assertEquals("qkd_push", relation.get("keyname").getAsString());
        assertEquals("valid", relation.get("status").getAsString());
        assertEquals("m100", relation.get("alias").getAsString());
        // The stored tag_values keep the order given: sport, then music.
        assertEquals("[\"sport\",\"music\"]", relation.get("tag_values").toString());

        RecordedRequest request = backend.calls("/v1/relationTag/reset").get(0).request;
        // X-APP carries the production app key once switchToRelease has run above.
        assertEquals(PushRequestService.PROD_APP_KEY, request.getHeader("X-APP"));
        // The signature must be 64 lowercase hex digits and the timestamp must have the form
        // yyyy-MM-dd HH:mm:ss. Only their shape is checked, not their values.
        assertTrue(request.getHeader("X-SIGNATURE").matches("[0-9a-f]{64}"));
        assertTrue(request.getHeader("X-TIMESTAMP").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(OSUtil.getDeviceToken(app), request.getHeader("D-TK"));
        // D-TAGS holds the app version as AV_2.9.4, and the build version with dots and dashes
        // turned into underscores, so 2.9.4-1 gives BV_2_9_4_1.
        assertTrue(request.getHeader("D-TAGS").contains("AV_2.9.4,BV_2_9_4_1"));
        backend.stop();
    }
}
