package com.selvirel.video.qkdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.ConfigAndAuthorEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.widget.dialog.AllowArgumentDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The home feed inside MainActivity opening the detail page of a row. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.fromResource("backend.json");
        ConfigAndAuthorEndpoints.install(backend);
        VideoEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        SpUtil.putSync("key_allow_argument_version", AllowArgumentDialog.CURRENT_VERSION);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static VideoFragment feed(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("fragment_video");
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof VideoFragment && page.getUserVisibleHint()) {
                return (VideoFragment) page;
            }
        }
        return null;
    }

    @Test
    public void aTapOnARowOpensTheDetailPageWithThatVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> feed(main) != null && feed(main).getView() != null);
        RecyclerView list = feed(main).getView().findViewById(R.id.video_recycler_view);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        await(() -> !adapter.getData().isEmpty() && list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()) != null);
        VideoItemModel item = adapter.getData().get(0);

        // past ClickUtil's static double-tap guard, which outlives Robolectric's per-test clock
        SystemClock.sleep(60000);
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.tv_video_title).performClick();
        await(() -> detail(main) != null && detail(main).getView() != null);
        Fragment detail = detail(main);
        assertEquals(item.getId(), ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId());
        await(() -> item.getTitle().equals(((TextView) detail.getView().findViewById(R.id.tv_detail_title)).getText().toString()));
    }

    private static Fragment detail(MainActivity main) {
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("fragment_detail");
        return detail != null ? detail : main.getSupportFragmentManager().findFragmentByTag("fragment_detail_feed");
    }
}
