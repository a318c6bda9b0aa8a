/*
 * Checks that CpcAdPoolManager2's feed pool, preloaded under a config whose only feed source is 1
 * with slot cpc-feed, hands out feedPoolSize ads, each carrying that slot. It runs on a bare
 * Application with ContextUtil set to it, against a BackendStandIn with empty data whose report
 * handler returns null.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants.AdPlot;
import com.selvirel.video.qkdbase.ad.AdManager2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CpcAdPoolManager2Test {

    @Test
    public void preloadedFeedAdsSurviveThePoolsSlotCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        BackendStandIn backend = new BackendStandIn(new JsonObject()).on("/report/track", call -> null);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"video_feed_ad\":{\"enable\":1,"
                + "\"ad_list\":[{\"ad_from\":1,\"ad_slot_id\":\"cpc-feed\"}]}}", AdConfigModel2.class));
        CpcAdPoolManager2 pool = CpcAdPoolManager2.getInstance();
        // The factory is set up with the application before preloadFeed.
        pool.initAdFactory(app, false);

        pool.preloadFeed();
        // Two seconds at 300 ms per ad leave room for six loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pool loads one ad at a time, 300 ms apart

        // Each poll takes one ad out of the pool, and the index in the message shows which one
        // came back null.
        for (int i = 0; i < CpcAdPoolManager2.feedPoolSize; i++) {
            CpcResponse ad = pool.pollAd(AdPlot.VIDEO_FEED);
            assertNotNull("pooled ad " + i, ad);
            assertEquals("cpc-feed", ad.adSlotId);
            // The bundle's title ends with text naming the slot, which ties each ad to cpc-feed.
            assertTrue(ad.iCliBundle.title.endsWith("of slot cpc-feed"));
        }
        StatisticsUtil.flush(); // the ad reports go to this test's backend, not a later test's
        backend.stop();
    }
}
