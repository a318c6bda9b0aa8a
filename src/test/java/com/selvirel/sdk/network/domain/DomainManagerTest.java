/*
 * Drives DomainManager through a host switch with three local backends: two that answer 404 to
 * everything and one loaded from backend.json. The kept domain list is written into SimpleCache,
 * and the backup count is set to 2, before the manager is made. The singleton is cleared by
 * reflection so that getInstance reads that list. After selectDomain(0) puts the API host on the
 * first down host, startCheck probes the list, and two failing author calls then move the host to
 * the backend the check found. Last, the test polls the good backend's /report/track calls for the
 * failure events that the statistics flush sends.
 */
package com.selvirel.sdk.network.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.author.service.AuthorService;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.AppApmConfig;
import com.selvirel.util.ContextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainManagerTest {

    @Test
    public void apiHostMovesToTheCheckedBackupAfterFailuresAndTheRequestsAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        BackendStandIn down = new BackendStandIn(new JsonObject());   // answers 404 everywhere
        BackendStandIn down2 = new BackendStandIn(new JsonObject());
        BackendStandIn good = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(good);
        String downHost = down.start();
        String goodHost = good.start();
        // The custom environment starts on the down host, which matches entry 0 of the list
        // written below.
        TestEnvironmentUtil.setCustomEnv(downHost);
        // This A/B value is set before the manager is built below, together with the domain list.
        AbTestManager.getInstance().setConfig(JSONUtils.toObj("{\"domain_back_up_count\": 2}", AbTestConfig.class));
        // the kept list may hold an empty entry; the manager leaves it out
        SimpleCache.get(app).writeObject("key_config_domain_config",
                new CopyOnWriteArrayList<>(Arrays.asList(downHost, "", down2.start(), goodHost)));
        AppApmConfig.init(app);
        // the manager reads the list when made; an earlier test in this sandbox may have made it
        Field instance = DomainManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        DomainManager manager = DomainManager.getInstance();
        manager.selectDomain(0, false);
        assertEquals(downHost, UrlConstants.apiHost);
        manager.startCheck(true);                   // probes down2, then finds good
        // Polls up to 50 times, 100 ms apart, until the good backend has seen a /config/base
        // request from the check; a further 300 ms sleep follows before the author calls.
        for (int i = 0; i < 50 && good.calls("/config/base").isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);

        // Each getAuthorInfo goes to the current API host, which answers 404. The asserts show the
        // host changes only after the second such failure.
        AuthorService.getAuthorInfo("a1").execute();
        assertEquals(downHost, UrlConstants.apiHost);
        AuthorService.getAuthorInfo("a1").execute();
        assertEquals(goodHost, UrlConstants.apiHost);   // the checked backup, not the next one in the list

        StatisticsUtil.flush();
        List<String> events = new ArrayList<>();
        // Events can arrive after flush returns. Each pass therefore rebuilds the list from every
        // /report/track call so far, for up to about 5 seconds, until "request_consume 404" shows
        // up.
        for (int i = 0; i < 50 && !events.contains("request_consume 404"); i++) {
            Thread.sleep(100);
            events.clear();
            for (BackendStandIn.Call call : good.calls("/report/track")) {
                JsonObject event = call.json();
                // Each event becomes its topic, a space and its code, for example "domain_request
                // 404". The code part is empty when the event has no code.
                events.add(event.get("topic").getAsString() + " " + (event.has("code") ? event.get("code").getAsString() : ""));
            }
        }
        // events.toString() is the failure message, so a failed assert lists the events that did
        // arrive.
        assertTrue(events.toString(), events.contains("domain_request 404") && events.contains("request_consume 404"));
        down.stop();
        down2.stop();
        good.stop();
    }
}
