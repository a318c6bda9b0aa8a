package com.selvirel.video.qkdcontent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdcontent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDetailActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Only an id is passed, with extra_news_id_only set, so the activity has to fetch the video
     * itself, as the tests below expect.
     */
    private static VideoDetailActivity open(String videoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("extra_news_id_only", true).putExtra("extra_news_video_id", videoId);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // idle() runs only tasks already due; the sleep lets background requests answer
            // between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A condition that becomes true on the last check still passes; one never met fails here.
        assertTrue(condition.call());
    }

    @Test
    public void aVideoOpenedByIdShowsWithItsRecommendationsAndCanBeLiked() throws Exception {
        VideoDetailActivity activity = open("v101");
        TextView title = activity.findViewById(R.id.tv_detail_title);
        RecyclerView recommends = activity.findViewById(R.id.rv_detail_recommend);
        // Both the title of v101 from backend.json and all ten recommendations must arrive before
        // the like is tried.
        waitFor(() -> "清晨的西湖".equals(title.getText().toString()) && recommends.getAdapter().getItemCount() == 10);

        TextView like = activity.findViewById(R.id.tv_detail_like);
        like.performClick();
        // The like shows as the view's selected state.
        waitFor(like::isSelected);
        // The like goes to /social/like with the video's id as id.
        assertEquals("v101", backend.calls("/social/like").get(0).param("id"));
    }

    @Test
    public void anUnknownVideoShowsTheFailure() throws Exception {
        VideoDetailActivity activity = open("v999");
        TextView tip = activity.findViewById(R.id.tv_detail_tip);
        // The failure must show as a visible tip with the video_rows_failed text.
        waitFor(() -> tip.getVisibility() == View.VISIBLE && tip.getText().toString().equals(activity.getString(R.string.video_rows_failed)));
    }
}
