package com.selvirel.video.qkdcontent.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.CommentEndpoints;
import com.selvirel.backend.VideoEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdcontent.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallVideoCommentDialogTest {

    private BackendStandIn backend;
    private SmallVideoCommentDialog dialog;
    private RecyclerView list;
    private CommentDialog input;

    @Before
    public void setUp() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        backend = BackendStandIn.fromResource("backend.json");
        VideoEndpoints.install(backend);
        CommentEndpoints.install(backend);
        TestEnvironmentUtil.setCustomEnv(backend.start());
        UserModel user = new UserModel();
        user.memberId = "m1";
        user.token = "t-small2";
        AccountUtil.getInstance().saveUser(user);
        // Granted on the shadow application so recording can start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoItemModel video = new Gson().fromJson("{\"id\": \"v101\", \"comment_num\": \"2\"}", VideoItemModel.class);
        // The lambda argument answers every listener with onGranted at once, so the voice path
        // runs without waiting on a request.
        dialog = new SmallVideoCommentDialog(activity, video, "pv1", 2, null,
                listener -> listener.onGranted(), false);
        dialog.show();
        list = dialog.findViewById(R.id.rv_comment_list);
        // The seeded comments of v101 give two rows, matching comment_num "2".
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        dialog.findViewById(R.id.tv_comment_input).performClick();
        // The latest shown dialog is taken to be the input that the tap opened.
        input = (CommentDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() throws Exception {
        AccountUtil.getInstance().saveUser(new UserModel());
        StatisticsUtil.flush(); // the reports made here go to this backend
        backend.stop();
    }

    @Test
    public void aHeldVoiceCommentIsUploadedThenSentAndListedFirst() {
        // Switches the input to voice, which brings up the hold-to-talk button.
        input.findViewById(R.id.iv_comment_speech).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lay the input out: the button is attached
        View holdToTalk = input.findViewById(R.id.layout_speech_btn);
        // A press and a release on the same view bracket the recording.
        touch(holdToTalk, MotionEvent.ACTION_DOWN);
        long recordUntil = System.currentTimeMillis() + 1500; // more than the shortest voice, one second
        waitFor(() -> System.currentTimeMillis() > recordUntil);
        touch(holdToTalk, MotionEvent.ACTION_UP);

        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The voice is uploaded once, and then a single send follows.
        assertEquals(1, backend.calls("/comment/uploadVoice").size());
        BackendStandIn.Call sent = backend.calls("/comment/send").get(0);
        // comment_type is "1" for this voice send.
        assertEquals("1", sent.param("comment_type"));
        assertEquals(backend.host() + "/voice/1.mp3", sent.param("voice_url"));
        // The 1.5 s hold must be reported as at least one second.
        assertTrue(Integer.parseInt(sent.param("voice_time")) >= 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Idles so the new first row is laid out, then checks that its voice view shows.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sl_comment_voice).getVisibility());
        // The title count moves from the two seeded comments to three.
        assertEquals("3条评论", ((TextView) dialog.findViewById(R.id.tv_comment_title)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        EditText text = input.findViewById(R.id.et_comment_input);
        text.setText("   ");
        input.findViewById(R.id.tv_comment_send).performClick();
        // Spaces alone are refused with a toast, and the input stays open so the text can be
        // corrected.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());

        text.setText("好看");
        input.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Two taps produce one send: only the second, with real text, reached the backend, and its
        // content is checked next.
        assertEquals(1, backend.calls("/comment/send").size());
        assertEquals("好看", backend.calls("/comment/send").get(0).param("content"));
    }

    /**
     * Sends one event at point (5, 5) of the view, with the down time and event time both set to
     * now, then runs whatever the event posted.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until {@code done}, for at most ten seconds. */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each round, so a condition already met returns at once and one never
            // met fails after about ten seconds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle() runs only tasks already due; it does not move the looper clock on as idleFor
            // does.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
