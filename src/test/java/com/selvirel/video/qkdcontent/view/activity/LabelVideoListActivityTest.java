package com.selvirel.video.qkdcontent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.video.model.SubChannelModel;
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
public class LabelVideoListActivityTest {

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
     * The loop just stops at the deadline; the final call decides, so a condition that becomes
     * true on that last check still passes.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // idle() runs only tasks already due; it does not move the looper clock on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void aSubChannelsVideosOpenTheirDetailOverTheListAndBackReturnsToIt() throws Exception {
        // Opens list type 1 for the sub-channel with id 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelVideoListActivity.class)
                .putExtra("extra_video_list_type", 1)
                .putExtra("extra_video_list_sub_channel", JSONUtils.toObj("{\"id\": 1, \"name\": \"搞笑\"}", SubChannelModel.class));
        LabelVideoListActivity activity = Robolectric.buildActivity(LabelVideoListActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_video_rows);
        // Waits for three adapter items and more than one laid-out child, so getChildAt(1) below
        // exists.
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 1);
        // The sub-channel's id must be sent as channel_id.
        assertEquals("1", backend.calls("/video/list").get(0).param("channel_id"));

        // Child 1 is the second laid-out row, and its title comes from backend.json.
        TextView title = rows.getChildAt(1).findViewById(R.id.tv_row_title);
        assertEquals("爸爸带娃", title.getText().toString());
        title.performClick();
        // The detail title view may not exist until the detail opens, so it is checked for null
        // before it is read; the list must be hidden as well.
        waitFor(() -> activity.findViewById(R.id.tv_detail_title) != null && !rows.isShown()
                && "爸爸带娃".equals(((TextView) activity.findViewById(R.id.tv_detail_title)).getText().toString()));

        activity.onBackPressed();
        // Runs the work the back press posted before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes only the detail; the list is shown again.
        assertTrue(rows.isShown() && !activity.findViewById(R.id.tv_detail_title).isShown());
    }
}
