/*
 * Checks that GdtAdManager loads the feed end ad, detail end ad and feed stripe ad of a video from
 * their own source-3 slots. Each ad must be stored on its VideoItemModel and shown in the view
 * passed in. It runs on a bare Application with ContextUtil set to it and Fresco initialized,
 * against a BackendStandIn with empty data. One main-looper idle after the three calls is enough
 * for all the loads to complete.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdtAdManagerTest {

    /**
     * Builds an enabled plot whose single source is 3 with the given slot id.
     */
    private static String gdtPlot(String slotId) {
        return "{\"enable\":1,\"ad_list\":[{\"ad_from\":3,\"ad_slot_id\":\"" + slotId + "\"}]}";
    }

    @Test
    public void endAndStripeAdsOfAVideoLoadFromTheirOwnSlotsAndAreShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        // Fresco is initialized before any of the ad views below are built.
        Fresco.initialize(app);
        BackendStandIn backend = new BackendStandIn(new JsonObject()).on("/report/track", call -> null);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        // Each plot gets a distinct slot, so a mixed-up plot would show in the descriptions
        // asserted below.
        AdManager2.getInstance().updateAdConfig(JsonUtil.fromJson("{\"enable\":1,\"video_feed_end_ad\":" + gdtPlot("end-feed")
                + ",\"video_detail_end_ad\":" + gdtPlot("end-detail") + ",\"video_feed_stripe_ad\":" + gdtPlot("stripe") + "}",
                AdConfigModel2.class));
        GdtAdManager gdt = GdtAdManager.getInstance();
        VideoItemModel feedEnd = new VideoItemModel();
        VideoItemModel detailEnd = new VideoItemModel();
        VideoItemModel stripe = new VideoItemModel();
        AdVideoLayout feedEndLayout = new AdVideoLayout(app);
        AdVideoLayout detailEndLayout = new AdVideoLayout(app);
        FeedStripeAdView stripeView = new FeedStripeAdView(app);

        gdt.showVideoEndFeedAd(feedEnd, feedEndLayout, null, new SparseArray<>());
        gdt.showVideoEndDetailAd(detailEnd, detailEndLayout, null, new SparseArray<>());
        gdt.bindVideoStripeAd(stripe, stripeView, null, new SparseArray<>());
        // A single idle runs the work the three calls posted, so every ad is in place for the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // each freshly loaded ad is kept on its video and shown (GDT's title is the ad's description)
        assertEquals("Placement end-feed", ((NativeUnifiedADData) feedEnd.getAdData()).getDesc());
        assertEquals("Placement end-feed", ((TextView) feedEndLayout.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Placement end-detail", ((NativeUnifiedADData) detailEnd.getAdData()).getDesc());
        assertEquals("Placement end-detail", ((TextView) detailEndLayout.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Placement stripe", ((NativeUnifiedADData) stripe.getAdData()).getDesc());
        // The stripe view's detail text is a fixed label, so it is checked as that label rather
        // than against the ad's description.
        assertEquals("查看详情", stripeView.getDetail().getText().toString());
        StatisticsUtil.flush(); // the ad reports go to this test's backend, not a later test's
        backend.stop();
    }
}
