package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.CommentEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentDetailFragmentTest {

    private BackendStandIn backend;

    @After
    public void tearDown() throws Exception {
        AccountUtil.getInstance().saveUser(new UserModel());
        StatisticsUtil.flush(); // the reports made here go to this backend
        backend.stop();
    }

    @Test
    public void theRepliesOfAFeedCommentShowAndTakeAReply() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json"); // v101: c1 with one reply, c3
        CommentEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        UserModel user = new UserModel();
        // Only a token is saved, with no member id, and the reply below still has to go through
        // under it.
        user.token = "t-detail";
        AccountUtil.getInstance().saveUser(user);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gson gson = new Gson();
        // The models carry only what the checks use: the ids and the nickname that the reply hint
        // shows.
        CommentDetailFragment fragment = CommentDetailFragment.newInstance(
                gson.fromJson("{\"id\": \"v101\"}", VideoItemModel.class),
                gson.fromJson("{\"id\": \"c1\", \"nickname\": \"西湖边的猫\"}", CommentItemModel.class),
                null, "pv1", 1, 0);
        // Placed into the activity's content view under the tag "detail", which the close check
        // looks up.
        fragment.show(android.R.id.content, activity.getSupportFragmentManager(), "detail");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Two rows come back, and the second is c3.
        waitFor(() -> rows(list).size() == 2);
        assertEquals("c3", rows(list).get(1).getId());
        // The hint is built from the passed comment's nickname.
        assertEquals("回复 西湖边的猫", ((TextView) activity.findViewById(R.id.reply_tv)).getText().toString());

        // Tapping the reply bar opens the shared CommentDialog, taken as the latest dialog.
        activity.findViewById(R.id.reply_layout).performClick();
        CommentDialog input = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("同去");
        input.findViewById(R.id.tv_comment_send).performClick();
        // The new reply goes to index 1, after the first row, making three rows.
        waitFor(() -> rows(list).size() == 3);
        assertEquals("同去", rows(list).get(1).getContent());
        BackendStandIn.Call sent = backend.calls("/comment/send").get(0);
        // The reply targets c1, and it carries as pv_id the "pv1" given to newInstance.
        assertEquals("c1", sent.param("comment_id"));
        assertEquals("pv1", sent.param("pv_id"));

        activity.findViewById(R.id.top_close_img).performClick();
        // Closing removes the fragment, so looking it up by its tag finds nothing.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("detail") == null);
    }

    private static List<CommentItemModel> rows(RecyclerView list) {
        return ((CommentAdapter) list.getAdapter()).getData();
    }

    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each round, so a condition never met fails with "timed out" after
            // about ten seconds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idleFor moves the looper clock 10 ms per round so delayed tasks run, while the sleep
            // gives request threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
